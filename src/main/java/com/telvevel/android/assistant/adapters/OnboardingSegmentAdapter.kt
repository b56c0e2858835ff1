/*
 * Shows onboarding segments as tappable rows, each with a name and a checkmark that is visible
 * only while the segment is selected. Row taps go to the listener passed to the constructor.
 * updateList then applies the selection change and redraws the whole list through setItems.
 */
package com.telvevel.android.assistant.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.models.Segment

class OnboardingSegmentAdapter(private val itemClick:  OnboardingSegmentAdapter.OnItemClickListener) : RecyclerView.Adapter<OnboardingSegmentAdapter.ViewHolder>() {
    private val items: MutableList<Segment> = ArrayList()

    fun setItems(list: List<Segment>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_segment))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], itemClick)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row view itself.
     */
    fun ViewGroup.inflate(layoutRes: Int): View {
        return LayoutInflater.from(context).inflate(layoutRes, this, false)
    }

    /**
     * Works as a single-choice toggle: the tapped segment flips its own state and every other
     * segment is cleared. For example, with A selected, tapping A reads item.selected as true, so
     * A becomes false and nothing is selected; tapping B instead selects B and clears A. A copy is
     * passed to setItems because it clears items first.
     */
    fun updateList(item: Segment) {
        val list = ArrayList<Segment>()

        items.forEach {
            it.selected = it.id == item.id && !item.selected
            list.add(it)
        }
        setItems(list)
    }

    interface OnItemClickListener {
        fun invoke(item: Segment)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: Segment, itemClick: OnboardingSegmentAdapter.OnItemClickListener) = with(itemView) {

            val textView = findViewById<TextView>(R.id.txt_segment_item)
            textView.text = item.name

            val imageView = findViewById<ImageView>(R.id.img_segment_item_checkmark)
            imageView.visibility = if(item.selected) View.VISIBLE else View.GONE

            // Hands the bound Segment to the listener; the adapter does not change the selection
            // here.
            setOnClickListener {
                itemClick.invoke(item)
            }
        }
    }
}
