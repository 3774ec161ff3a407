/*
 * Lists the user's messages and keeps the loaded list in a MessagesViewModel scoped to the host
 * activity, so a recreated view can reuse it without a new fetch. The presenter loads messages and
 * answers through setMessages, showRetry and showEmpty. Row selection and selected counts go to
 * the host, which must be a MainActivity. The call order matters: onCreate fetches the view model,
 * onCreateView inflates the binding, onViewCreated attaches the presenter, and onActivityCreated
 * loads data or reuses it.
 */
package ir.mimelin.android.ui.messages.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.recurrent.user.MessageModels.Message
import app.core.common.databinding.ListFragmentViewBinding
import app.glide.BaseFragment
import app.messages.presenter.MessagePresenter
import app.messages.adapter.MessageAdapter
import app.messages.adapter.MessageListView
import app.messages.adapter.MessagesViewModel
import app.persian.utils.Logger
import app.ui.common.SeparatorItemDecoration
import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.ui.main.view.MainActivity
import javax.inject.Inject
import org.jetbrains.anko.intentFor

class MessagesFragment : BaseFragment(), MessageListView {

    companion object {

        fun newInstance(): MessagesFragment = MessagesFragment()
    }

    @Inject
    lateinit var mPresenter: MessagePresenter<MessageListView>

    private var adapter: MessageAdapter? = null

    private lateinit var binding: ListFragmentViewBinding

    private lateinit var mViewModel: MessagesViewModel

    /**
     * The adapter is cleared before it is refilled, so old rows never mix with new ones. The view
     * model receives the same data, and the empty state follows its size, where 0 shows the
     * placeholder.
     */
    override fun setMessages(data: ArrayList<Message>) {

        adapter?.clearItems()
        mViewModel.messages = data
        adapter?.replaceItems(data)

        if (data.size > 0) hideEmptyState() else showEmptyState()
    }

    override fun showRetry() {

        // The refresh spinner is turned on through a post to the view's queue, not set at once,
        // unlike showEmpty, which turns it off directly.
        binding.swipeRefreshLayout.post {
            binding.swipeRefreshLayout.isRefreshing = true
        }
    }

    override fun showEmpty() {
        binding.swipeRefreshLayout.isRefreshing = false
    }

    override fun showEmptyState() {
        binding.emptyState.visibility = View.VISIBLE
    }

    override fun hideEmptyState() {
        binding.emptyState.visibility = View.GONE
    }

    override fun onMessageOpened(position: Int) {

        // A null adapter or a missing item makes the next lines do nothing. Only the one row is
        // redrawn.
        val message = adapter?.getItem(position)

        message?.isSeen = true

        adapter?.notifyItemChanged(position)
    }

    fun clearAdapter() {

        adapter?.clearSelection()
    }

    fun reloadMessages() {

        mPresenter.loadMessages()
    }

    /**
     * Builds a fresh list of the rows flagged isSelected, and returns it empty when there is no
     * adapter yet.
     */
    fun getSelectedItems(): List<Message> {

        val temp = ArrayList<Message>()

        adapter?.items?.forEach {

            if (it.isSelected) temp.add(it)
        }

        return temp
    }

    override fun initViews(view: View) {

        binding.rv.addItemDecoration(
                SeparatorItemDecoration(
                        baseActivity ?: activity ?: Base.appContext,
                        88.0f
                )
        )

        binding.swipeRefreshLayout.setColorSchemeResources(
                R.color.blue500,
                R.color.blue700,
                R.color.blue900
        )

        binding.swipeRefreshLayout.setOnRefreshListener {

            (requireActivity() as MainActivity).setMessageSelectionMode(false)
            mViewModel.messages.clear()
            mPresenter.loadMessages()
        }

        binding.rv.also {

            it.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

            // The adapter starts empty and needs baseActivity to be non-null at this point, or the
            // !! throws.
            adapter = MessageAdapter(ArrayList(), baseActivity!!, null)

            it.adapter = adapter

            binding.emptyState.apply {

                setLogo(R.drawable.ic_message_placeholder)

                setDescription(getString(R.string.empty_state_messages))
            }

            adapter?.setListener(object : MessageAdapter.MessageActionListener {

                override fun onSelectionModeChanged(enable: Boolean) {

                    (requireActivity() as MainActivity).setMessageSelectionMode(enable)
                }

                override fun onSelectionCountChanged(count: Int) {

                    (requireActivity() as MainActivity).setSelectedMessageCount(count)
                }

                override fun onItemClicked(position: Int) {

                    val message = adapter?.getItem(position)

                    startActivity(
                            requireActivity().intentFor<ShowMessageActivity>()
                                    .putExtra("extra_message", message)
                    )

                    // Every click opens the message, but only unseen ones go to the presenter
                    // together with their position.
                    if (message?.isSeen == false) {

                        mPresenter.openMessage(message, position)
                    }
                }
            })
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)

        Logger.log("MessagesFragment onActivityCreated")

        val data = mViewModel.messages

        // A size of 0 means nothing is cached yet, for example on first launch, so the list is
        // fetched. Otherwise the cached list is shown again.
        if (data.size == 0) {

            Logger.log("MessagesFragment , ViewModel data is empty. fetch from server")

            mPresenter.loadMessages()
        } else {

            Logger.log("MessagesFragment , ViewModel data is not empty.")

            setMessages(data)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Attaching before super means the presenter is in place before any setup that super runs.
        // onDestroyView detaches it again for each view lifetime.
        mPresenter.onAttach(this)

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // The view model comes from requireActivity(), so it lives as long as the host activity
        // and not only as long as this fragment.
        mViewModel = ViewModelProviders.of(requireActivity()).get(MessagesViewModel::class.java)
    }

    override fun onDestroyView() {

        Logger.log("MessagesFragment onDestroyView")

        mPresenter.onDetach()

        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = ListFragmentViewBinding.inflate(inflater, container, false)

        return binding.root
    }
}
