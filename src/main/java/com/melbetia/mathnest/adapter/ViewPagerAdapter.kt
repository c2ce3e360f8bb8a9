/*
 * Builds one page per entry in data, and each page holds a vertical inner list filled by a TDAD
 * that starts at that entry. The outer item count is the length of data, and the inner adapter
 * always shows ten rows.
 */
package com.melbetia.mathnest.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melbetia.mathnest.R

class ViewPagerAdapter(val context: Context?,val data: IntArray?) :
    RecyclerView.Adapter<ViewPagerAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        var mLearnRecyclerview: RecyclerView? = itemView!!.findViewById(R.id.tbl_detailPager_recyclerView)
    }

    override fun getItemCount(): Int {
        return data!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.cell_pager_td, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // A new layout manager and a new TDAD are attached on every bind, so a recycled page is
        // rebuilt for its new position.
        holder.mLearnRecyclerview?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        holder.mLearnRecyclerview?.setHasFixedSize(true)
        // context and data must be non-null here; data[position] serves as both the
        // multiplication-table number and the start of the power and root range.
        holder.mLearnRecyclerview?.adapter = TDAD(context!!,data!![position])
    }
}
