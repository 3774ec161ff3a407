package app.ui.transactions

import android.view.animation.Animation

/**
 * Listens to the first animation of a list's loading row (TransactionAdapter's hide,
 * TransactionsAdapter's show). The row starts no further work on its phases.
 */
class FirstAnimationListener : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
