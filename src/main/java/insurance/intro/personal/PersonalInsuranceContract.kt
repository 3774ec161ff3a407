package insurance.intro.personal

/**
 * Contract of the personal insurance introduction's presenter. The fragment holds it untyped by its
 * view and only detaches it when its view goes away.
 */
interface PersonalInsuranceContract<V> {

    fun onDetach()
}
