// Stand-in for com.google.firebase.ktx.Firebase (firebase-common-ktx): the object the Firebase Kotlin extensions hang
// on (here only Firebase.remoteConfig of stubs/remoteconfig).
package com.google.firebase.ktx

object Firebase
