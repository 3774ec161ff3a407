/*
 * Declares the callbacks a presenter uses to drive a message screen, on top of PaymentView:
 * loading, error and empty states, dialogs, unread count, deletion, options and opening a message
 * by id.
 */
package app.main.di

import app.glide.PaymentView
import app.recurrent.user.UserProfile
import config.response.AppConfigResponse

interface MessageView : PaymentView {

        fun showIncome()

        fun showErrorState()

        fun showEmptyState()

        fun showDeleteConfirm(appConfigResponse: AppConfigResponse)

        fun hideEmptyState()

        fun showProgress()

        fun clearMessages()

        fun showMessages(messages: UserProfile?)

        fun showMessageDialog(title: String?, body: String?)

        fun showUnreadCount(unreadCount: Int)

        fun openMessageDetail(id: Int)

        fun showMessageOptions(appConfigResponse: AppConfigResponse)

        fun onMessagesSent()

    }
