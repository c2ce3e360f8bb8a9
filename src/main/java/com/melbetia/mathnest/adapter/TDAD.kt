/*
 * Fills ten rows of a math table for one number, with the row format chosen by a mode string. The
 * mode is read from SP under Constant.a_T and defaults to the squares string. In the
 * multiplication-table mode, row i shows tbl_no times i+1. In the power and root modes, each row
 * uses n = tbl_no + position, so the rows cover tbl_no to tbl_no+9. The root modes split a row
 * into left, equals and right views; the other modes put the whole equation centred in the left
 * view.
 */
package com.melbetia.mathnest.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melbetia.mathnest.R
import com.melbetia.mathnest.Utils.Constant
import com.melbetia.mathnest.Utils.SP

import java.text.DecimalFormat

class TDAD(val mContext: Context,val tbl_no : Int?) :
    RecyclerView.Adapter<TDAD.Holder>() {

    /**
     * Read once per adapter, so a mode saved later only takes effect when a new TDAD is created.
     */
    var a_t = SP(mContext).getString(mContext, Constant.a_T, mContext.getString(R.string.squares))

    var s_n = tbl_no

    class Holder(itemView : View): RecyclerView.ViewHolder(itemView) {
        var tv_tbl_left : TextView? = itemView.findViewById(R.id.tv_tbl_left)
        var tv_tbl_right : TextView? = itemView.findViewById(R.id.tv_tbl_right)
        var tv_tbl_equal : TextView? = itemView.findViewById(R.id.tv_tbl_equal)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_td, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        // Fixed at ten rows, matching multipliers 1 to 10 and ten consecutive values of n.
        return 10
    }


    override fun onBindViewHolder(holder: Holder, position: Int) {
        // tbl_no must be non-null, because n is computed before the mode is checked; for example,
        // tbl_no 5 at position 2 gives n = 7.
        val n = s_n!! +position
        // The mode is matched against resource strings, so a stored value that equals none of them
        // leaves the row unbound.
        if (a_t == mContext.getString(R.string.m_tbls)){
            // tbl_no 7 at position 2 shows "7 × 3 = 21".
            holder.tv_tbl_left!!.text = "${tbl_no}  " +"×  " +"${position + 1}  "+ "=  "+"${tbl_no!! * (position + 1)}"
            // Every branch sets visibility and gravity, so a recycled holder never keeps the
            // layout from an earlier bind.
            holder.tv_tbl_right?.visibility= View.GONE
            holder.tv_tbl_equal?.visibility= View.GONE
            holder.tv_tbl_left?.gravity=Gravity.CENTER
        }else if (a_t == mContext.getString(R.string.squares)){
            // n = 7 shows "7² = (7 × 7) = 49".
            holder.tv_tbl_left!!.text = "$n"+"²  =  " +"($n × $n)"+ "  =  "+"${n*n}"
            holder.tv_tbl_right?.visibility= View.GONE
            holder.tv_tbl_equal?.visibility= View.GONE
            holder.tv_tbl_left?.gravity=Gravity.CENTER
        }else if (a_t == mContext.getString(R.string.sq_rt)){
            holder.tv_tbl_left!!.text = "√"+"$n"
            // The ".####" pattern keeps at most four decimal places, so n = 2 shows 1.4142 and n =
            // 4 shows 2.
            holder.tv_tbl_right!!.text ="${DecimalFormat(".####").format(Math.sqrt(n.toDouble()))}"
            holder.tv_tbl_right?.visibility= View.VISIBLE
            holder.tv_tbl_equal?.visibility= View.VISIBLE
            // The left text is right-aligned so that it sits against the visible equals view, with
            // the root value to its right.
            holder.tv_tbl_left?.gravity=Gravity.RIGHT
        } else if (a_t == mContext.getString(R.string.cubes)){
            // n = 3 shows "3³ = (3 × 3 × 3) = 27", using Int arithmetic.
            holder.tv_tbl_left!!.text = "$n"+"³  =  " +"(${n} × ${n} × ${n})"+ "  =  "+"${n*n*n}"
            holder.tv_tbl_right?.visibility= View.GONE
            holder.tv_tbl_equal?.visibility= View.GONE
            holder.tv_tbl_left?.gravity=Gravity.CENTER
        } else if (a_t == mContext.getString(R.string.cube_rt)){
            holder.tv_tbl_left!!.text = "∛"+"$n"
            holder.tv_tbl_right!!.text ="${DecimalFormat(".####").format(Math.cbrt(n.toDouble()))}"
            holder.tv_tbl_right?.visibility= View.VISIBLE
            holder.tv_tbl_equal?.visibility= View.VISIBLE
            holder.tv_tbl_left?.gravity=Gravity.RIGHT
        }
    }
}
