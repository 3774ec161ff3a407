package insurance.intro.fire

/**
 * Contract of the fire insurance introduction's presenter. The fragment holds it untyped by its
 * view and only detaches it when its view goes away.
 */
interface FireInsuranceContract<V> {

    fun onDetach()
}
