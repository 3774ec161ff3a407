/*
 * Presenter contract for the shortcut screen that adds removal of a transaction at a list
 * position.
 */
package app.shortcut.presenter

import app.base.presenter.MvpPresenter
import app.di.shortcuts.ShortcutView
import ir.mimelin.android.data.model.api.transaction.Transaction

interface ShortcutPresenter<V : ShortcutView> : MvpPresenter<V> {
  fun removeShortcut(transaction: Transaction, position: Int)
}
