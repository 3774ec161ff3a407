package app.ui.transactions

import android.view.animation.Animation

/**
 * Listens to the second animation of a list's loading row (TransactionAdapter's show,
 * TransactionsAdapter's error show). The row starts no further work on its phases.
 */
class SecondAnimationListener : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
