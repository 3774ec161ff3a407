package insurance.intro.health

/**
 * Contract of the health insurance introduction's presenter. The fragment holds it untyped by its
 * view and only detaches it when its view goes away.
 */
interface HealthInsuranceContract<V> {

    fun onDetach()
}
