/*
 * Builds a reaction footer by inflating item_footer_view into this LinearLayout during
 * construction and wiring its four buttons. Each emoji button routes through setReactionButton,
 * which enlarges the chosen emoji to 20sp, shrinks the other two to 14sp and then reports the
 * choice. The conversation button reports straight to the listener. The listener is lateinit, so
 * it must be set before the first click, or the click throws UninitializedPropertyAccessException.
 */
package com.telvevel.android.assistant.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout

import com.telvevel.android.assistant.R

import kotlinx.android.synthetic.main.item_footer_view.view.*

class ReactionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
): LinearLayout(context, attrs, defStyleAttrs){
    lateinit var onReactionClickListener: OnReactionClickListener

    init{
        initialize()
    }

    fun setOnReactionCLickListener(onReactionClickListener : OnReactionClickListener){
        this.onReactionClickListener = onReactionClickListener
    }

    private fun initialize(){
        View.inflate(context, R.layout.item_footer_view, this)
        // Each code point lies above 0xFFFF, so toChars returns a surrogate pair that String joins
        // into a single displayed character.
        val positiveEmojiCodes = Character.toChars(0x1F600)
        btn_positive.text = String(positiveEmojiCodes)
        val neutralEmojiCodes = Character.toChars(0x1F610)
        btn_neutral.text = String(neutralEmojiCodes)
        val negativeEmojiCodes = Character.toChars(0x1F641)
        btn_negative.text = String(negativeEmojiCodes)

        btn_positive.setOnClickListener {
            setReactionButton("positive")
        }

        btn_neutral.setOnClickListener {
            setReactionButton("neutral")
        }

        btn_negative.setOnClickListener {
            setReactionButton("negative")
        }

        // Unlike the emoji buttons, this leaves the text sizes as they are.
        btn_conversation.setOnClickListener {
            onReactionClickListener.onConversationClick()
        }

    }

    // Enlarges the selected emoji and notifies the listener
    fun setReactionButton(reaction: String){
        // Strings other than positive, neutral or negative match no branch, so the sizes stay
        // unchanged and the listener is not called.
        when(reaction){
            "positive" -> {
                btn_positive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)
                btn_neutral.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
                btn_negative.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
                // Calling this from code rather than from a click also notifies the listener, so
                // restoring a saved reaction this way reports it again.
                onReactionClickListener.onReactionClick("positive")
            }
            "neutral" -> {
                btn_positive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
                btn_neutral.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)
                btn_negative.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
                onReactionClickListener.onReactionClick("neutral")
            }
            "negative" -> {
                btn_positive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
                btn_neutral.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
                btn_negative.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)
                onReactionClickListener.onReactionClick("negative")
            }
        }
    }

    interface OnReactionClickListener {
        fun onReactionClick(reaction: String)
        fun onConversationClick()
    }
}
