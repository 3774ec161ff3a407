package app.client.core.data.model.api

import java.io.Serializable

/**
 * Common supertype of the server's response models (BaseObserver<T : BaseModel>). It declares no
 * fields: each response names its own success/info/data, and Gson refuses a JSON name that a
 * class and its superclass both declare.
 */
abstract class BaseModel : Serializable
