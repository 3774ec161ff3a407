package app.slider.view

import androidx.lifecycle.ViewModel

/**
 * State of the home showcase shared by the fragments of the main activity.
 */
class ProductsViewModel : ViewModel()
