/*
 * Lists text-only cards, one per entry of mTitleArray. Tapping a card hands its list position and
 * the tapped view to the supplied listener, so the caller maps the position back to the title
 * array.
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

class LHAD( val mContext: Context, val mTitleArray: Array<String>, val onItemClickListener: OnItemClickListener?) : RecyclerView.Adapter<LHAD.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_l_ho,null)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return mTitleArray.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.tv_title.text=mTitleArray[position]
        // The position captured here is the one at bind time, which matches the title shown as
        // long as the array is not changed after binding.
        holder.cardView.setOnClickListener(View.OnClickListener {
            // A null listener makes this force-unwrap throw when a card is tapped.
            onItemClickListener!!.onItemClick(position,it)
        })
    }

    class Holder(itemView: View): RecyclerView.ViewHolder(itemView){
        var tv_title: TextView = itemView.findViewById(R.id.tv_title)
        var cardView: CardView = itemView.findViewById(R.id.cardView)
    }

}
