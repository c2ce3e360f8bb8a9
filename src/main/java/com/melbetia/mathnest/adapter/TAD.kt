/*
 * Shows the numbers from the integer array resource table_num_array as a list of clickable cards,
 * one card per entry. The array is read once when the adapter is built, and its length sets the
 * item count. Tapping a card passes that row's position and its whole row view to the
 * OnItemClickListener supplied by the caller.
 */
package com.melbetia.mathnest.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.melbetia.mathnest.R
import com.melbetia.mathnest.intrface.OnItemClickListener

class TAD(val mContext: Context, val onItemClickListener: OnItemClickListener) :
    RecyclerView.Adapter<TAD.Holder>() {

    /**
     * Loaded once at construction, so changes to the resource are only picked up by a new adapter;
     * entry i becomes the title of card i.
     */
    var numArray :IntArray? = mContext.resources.getIntArray(R.array.table_num_array)

    class Holder(itemView : View): RecyclerView.ViewHolder(itemView) {
        var tv_title : TextView? = itemView.findViewById(R.id.tv_table)
        var tbl_cardView : CardView? = itemView.findViewById(R.id.tbl_cardView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_tbl, null)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return numArray!!.size
    }


    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.tv_title!!.text = ""+ numArray?.get(position)
        // The position is captured when the row is bound, and the listener receives the row's root
        // view rather than the card itself.
        holder.tbl_cardView!!.setOnClickListener { onItemClickListener.onItemClick(position,holder.itemView) }
    }
}
