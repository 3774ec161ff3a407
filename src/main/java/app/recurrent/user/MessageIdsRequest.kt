package app.recurrent.user

import com.google.gson.annotations.SerializedName

/**
 * JSON body of DELETE user/message: the ids of the messages to delete.
 */
class MessageIdsRequest(
	@SerializedName("ids") val ids: List<String>
)
