/*
 * Shows one message taken from the launching intent under "extra_message": the title, description
 * and time always go into their views, and extra views are shown based on the attachment type and
 * the action type. onCreate inflates the binding, wires the toolbar back icon and the more button,
 * then reads the message and binds it, so it must run before any lifecycle method that touches
 * binding. The voice player is paused in onPause, released with the video view in onStop, and
 * handed its audio url again in onRestart. The options sheet and the pin action share their
 * content as plain text.
 */
package ir.mimelin.android.ui.messages.view

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.text.util.Linkify
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import androidx.core.content.ContextCompat

import app.recurrent.user.MessageModels.Message
import app.ui.binding.ActivityShowMessageBinding
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.show
import app.ui.dialog.ChoiceSheetBuilder
import app.ui.bottomsheet.ChoiceItem
import lib.text.ext.setDrawableColor
import lib.text.ext.setHorizontalScroll

import com.bumptech.glide.Glide

import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.widget.CustomToolbar

import java.io.File

class ShowMessageActivity : BaseActivity() {

    /**
     * Set in onCreate before anything reads it; onPause, onRestart and onStop all use it
     * afterwards.
     */
    private lateinit var binding: ActivityShowMessageBinding
    /**
     * Stays null when the intent has no "extra_message"; then no message content is bound, and
     * onRestart does nothing.
     */
    private var message: Message? = null


    /**
     * Builds a bottom sheet with a single share item and shows it right away.
     */
    private fun showOptionsDialog() {
        ChoiceSheetBuilder(this).run {
            setItemClickListener(object : ChoiceSheetBuilder.ItemClickListener {
                // The id is not checked, so any selected item shares the text. Title and
                // description are read from the views at click time and joined with newlines, e.g.
                // "Sale" and "Today only" give "Sale\nToday only\n".
                override fun onItemSelected(id: Int) {
                    // share button
                    val title = binding.tvTitle.text.toString()
                    val desc = binding.tvDescription.text.toString()
                    shareText("$title\n$desc\n")
                }
            })

            addItem(
                ChoiceItem(
                    titleColorRes = R.color.textColorBase,
                    iconRes = R.drawable.ic_share,
                    titleRes = R.string.bottom_sheet_share,
                    id = 10100
                )
            )

            show()
        }
    }

    @SuppressLint("QueryPermissionsNeeded")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is inflated before setContentView so that its root view is the one installed
        // and every field used below refers to it.
        binding = ActivityShowMessageBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        // keep screen on
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        binding.run {
            // view

            toolbar.setIcon(R.drawable.ic_arrow_back)
            // Tapping the toolbar's action icon behaves like the system back button.
            toolbar.setOnActionIconClickListener(object : CustomToolbar.ActionListener {
                override fun onActionClick() {
                    onBackPressed()
                }
            })
            moreButton.setOnClickListener {
                showOptionsDialog()
            }


            // variable ========================================================================================================================
            intent?.let {
                // A missing extra yields null, which keeps message null.
                message = it.getSerializableExtra("extra_message") as Message?
            }
            // bind data to view

            message?.let {
                tvTitle.text = it.title
                tvDescription.text = it.description
                tvTime.text = it.time

                val path: File = this@ShowMessageActivity.cacheDir
                val shareDirectory = path.absolutePath
                val filename = it.attachment?.url?.substring(it.attachment!!.url!!.indexOf('/', 0, false) + 1)

                // Kotlin's nullable equals returns false when the attachment or its type is null,
                // so a message without an attachment skips all four media blocks. Each block is a
                // separate if, but only the one whose type matches takes effect.
                if (it.attachment?.type.equals("audio")) {
                    val voiceUrl = it.attachment?.url
                    // The frame is made visible before the audio url is passed in; onRestart
                    // repeats only the setAudio step.
                    voicePlayerViewFrame.visibility = View.VISIBLE
                    voicePlayerViewFrame.setAudio(voiceUrl)
                }
                if (it.attachment?.type.equals("video")) {
                    videoFrame.show()
                    // The video frame is shown here, but playback starts only when the play
                    // button's listener runs.
                    playButton.setOnClickListener(VideoClickListener(it, this, this@ShowMessageActivity))
                }

                if (it.attachment?.type.equals("image")) {
                    messageImage.visibility = View.VISIBLE
                    // Glide loads the url into the image view and is tied to this activity's
                    // lifecycle.
                    Glide.with(this@ShowMessageActivity).load(it.attachment?.url).into(messageImage)
                }


                if (it.attachment?.type.equals("file")) {
                    // The name is the text after the last '/': ".../files/report.pdf" gives
                    // "report.pdf". With no '/', lastIndexOf returns -1, so the whole url is used.
                    val fileName = it.attachment?.url?.substring(it.attachment!!.url!!.lastIndexOf('/') + 1)

                    fileSize.visibility = View.GONE
                    downloadLayout.visibility = View.VISIBLE
                    // The size gets a "KB" suffix, so 120 gives "120KB" and a null size gives
                    // "nullKB"; the view itself stays GONE.
                    fileSize.text = "${it.attachment?.size.toString()}KB"
                    downloader.text = fileName
                    downloader.setOnClickListener(DownloadClickListener(it, this, this@ShowMessageActivity))
                }

                // Each action type has its own let block below; they share tvInfo, so only the
                // block whose type matches configures it.
                it.action?.let { action ->
                    if (action.type == "url") {
                        layoutTvInfo.visibility = View.VISIBLE
                        // Single line with horizontal scrolling keeps a long url on one line
                        // instead of wrapping.
                        tvInfo.setSingleLine()
                        tvInfo.setHorizontalScroll(1)
                        tvInfo.setTextColor(ContextCompat.getColor(this@ShowMessageActivity, R.color.yellow))
                        tvInfo.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                        tvInfo.text = action.value
                        tvInfo.setDrawableColor(ContextCompat.getColor(this@ShowMessageActivity, R.color.textColorSecond))
                        tvInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_link, 0, 0, 0)
                        tvInfo.compoundDrawablePadding = ResourceUtils.dpToPx(8)
                        // Linkify runs after the text is set, turning web addresses in it into
                        // clickable links.
                        Linkify.addLinks(tvInfo, Linkify.WEB_URLS)
                    }
                }

                it.action?.let { action ->
                    if (action.type == "pin") {
                        // The pin views appear only when extra is non-null and not blank; a null
                        // extra makes the comparison false.
                        if (action.extra?.isNotBlank() == true) {
                            pinLayout.visibility = View.VISIBLE
                            tvInfo.visibility = View.VISIBLE
                            // toString on a null value gives the text "null", which is then shown,
                            // copied and shared as is.
                            tvInfo.text = action.value.toString()
                            tvInfo.setTypeface(tvInfo.typeface, Typeface.BOLD)
                            tvInfo.setDrawableColor(ContextCompat.getColor(this@ShowMessageActivity, R.color.textColorAccent))
                            tvInfo.setOnClickListener {
                                // Tapping the pin copies it, then shows the copy_pin string.
                                copyToClipboard(action.value.toString())
                                showTopUpAmount(R.string.copy_pin)
                            }

                            shareButton.setOnClickListener {
                                shareText(action.value.toString())
                            }

                            actionButton.setOnClickListener(GateClickListener(it, this, this@ShowMessageActivity))
                        }
                    }
                }

                it.action?.let { action ->
                    if (action.type == "discount") {
                        copyAndCall.visibility = View.VISIBLE
                        tvInfo.visibility = View.VISIBLE
                        tvInfo.text = action.value
                        tvInfo.setTypeface(tvInfo.typeface, Typeface.BOLD)
                        tvInfo.setDrawableColor(ContextCompat.getColor(this@ShowMessageActivity, R.color.colorPrimary))
                        copyAndCall.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_copy, 0)
                        copyAndCall.text =  getText(R.string.title_act_copy_button)
                        copyAndCall.setOnClickListener {
                            // Nothing is copied and no confirmation appears when the discount
                            // value is null.
                            action.value?.let {
                                copyToClipboard(it)
                                showMessage3("کپی شد")
                            }
                        }
                    }
                }

                it.action?.let { action ->
                    if (action.type == "phone") {
                        copyAndCall.visibility = View.VISIBLE
                        tvInfo.visibility = View.VISIBLE
                        tvInfo.text = action.value
                        tvInfo.setTypeface(tvInfo.typeface, Typeface.BOLD)
                        tvInfo.setDrawableColor(ContextCompat.getColor(this@ShowMessageActivity, R.color.colorPrimary))
                        tvInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone, 0, 0, 0)
                        copyAndCall.text =  getText(R.string.title_txt_call)

                        // The same copyAndCall button used by discount gets the call listener
                        // here, with the call label set just above.
                        copyAndCall.setOnClickListener(PhoneCallClickListener(it, this, this@ShowMessageActivity))
                    }
                }
                // Applied after every action branch, so links in the description are clickable
                // whatever the action type is.
                Linkify.addLinks(tvDescription, Linkify.WEB_URLS)
                toolbar.setTitle(getString(R.string.message_detail))
            }

            // For "page" messages the same fields, links and toolbar title are set again from the
            // message.
            if ("page" == message?.type) {
                message?.let {
                    tvTitle.text = it.title
                    tvDescription.text = it.description
                    tvTime.text = it.time
                    Linkify.addLinks(tvDescription, Linkify.WEB_URLS)

                    toolbar.setTitle(getString(R.string.message_detail))
                }
            }




        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing here stops audio when the activity leaves the foreground.
        binding.voicePlayerViewFrame.pause()
    }

    override fun onRestart() {
        super.onRestart()
        // The player was released in onStop, so the audio is set again on return.
        message?.let {
            // Only audio attachments are reloaded; a null message or another type is skipped.
            if (it.attachment?.type.equals("audio")) {
                binding.voicePlayerViewFrame.setAudio(it.attachment?.url)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Each cleanup call has its own try, so an exception from releasing the player neither
        // skips stopping the video nor escapes onStop.
        try {
            binding.voicePlayerViewFrame.release()
        } catch (e: Exception) {
        }
        try {
            // Runs even when no video was played, since any exception it throws is caught and
            // ignored.
            binding.videoView.stopPlayback()
        } catch (e: Exception) {
        }
    }
}
