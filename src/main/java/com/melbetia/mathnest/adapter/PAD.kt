/*
 * Builds a ten-row practice drill where each row shows a prompt and takes typed answers, and only
 * one row is editable at a time. The active row index lives in SP under Constant.S_I_P and is
 * shared between binding and the text watcher. The constructor resets that index to 0 and reads
 * the drill settings. When a row's typed text matches its expected answer, the index moves forward
 * and the next row is rebound, which enables and focuses it.
 */
package com.melbetia.mathnest.adapter

import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melbetia.mathnest.R
import com.melbetia.mathnest.Utils.Constant
import com.melbetia.mathnest.Utils.SP

import java.text.DecimalFormat
import kotlin.math.cbrt
import kotlin.math.sqrt

class PAD(val mContext: Activity) : RecyclerView.Adapter<PAD.MyViewHolder>() {

    /**
     * Multiplier used by the times-table prompts.
     */
    var tbl_no: Int? = null
    /**
     * First operand for squares, roots and cubes; row n uses s_n + n.
     */
    var s_n: Int? = null
    /**
     * Expected answer for the row being typed in, shared by all rows and recomputed before every
     * edit.
     */
    var ans : String ? = null
    var mSp : SP? = null
    var practice_type : String? = null
    /**
     * Answer type, matched against string resources to choose the prompt and answer formula.
     */
    var a_t : String ? = null

    init {
        tbl_no=0
        mSp = SP(mContext)
        // Resetting the stored index makes row 0 the editable row whenever a new adapter is
        // created.
        mSp!!.setInteger(mContext, Constant.S_I_P,tbl_no)
        practice_type = mSp!!.getString(mContext, Constant.PRACTICE_TYPE, "home")
        // Home practice reads its own keys. Otherwise the current number serves as both the table
        // multiplier and the starting operand.
        if(practice_type=="home"){
            tbl_no = mSp!!.getInteger(mContext, Constant.HOME_PRA_TABLE_NUMBER, 1)!!
            a_t = mSp!!.getString(mContext, Constant.HOME_PRA_TYPE, mContext.getString(R.string.m_tbls))
            s_n = mSp!!.getInteger(mContext, Constant.HOME_PRA_SQUARE_NUMBER, 1)
        } else {
            a_t = mSp!!.getString(mContext, Constant.a_T, mContext.getString(R.string.m_tbls))
            tbl_no = mSp!!.getInteger(mContext, Constant.CURR_NUM, 1)!!
            s_n = tbl_no
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view= LayoutInflater.from(parent.context).inflate(R.layout.cell_pd, parent, false)
        return MyViewHolder(view)

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // only the row whose turn it is gets enabled and focused
        val s_i = mSp!!.getInteger(mContext,Constant.S_I_P,0)
        // Views are recycled, so every bind clears the old answer and disables the field before
        // deciding whether this row is the active one.
        holder.ed_ans!!.text.clear()
        holder.ed_ans!!.isEnabled=false
        if(s_i!=null){
            if(s_i==position){
                holder.ed_ans!!.isEnabled=true
                holder.ed_ans!!.requestFocus()
            }
        }
        // For example, with s_n = 5, row 2 shows "7²".
        val pos = position + s_n!!

        if(a_t==mContext.getString(R.string.m_tbls)){
            // Tables count from 1 regardless of s_n, for example tbl_no 3 at row 3 shows "3 × 4".
            holder.tv_tbl_left!!.text=tbl_no.toString() + " × " + (position + 1)
        } else if(a_t==mContext.getString(R.string.squares)){
            holder.tv_tbl_left!!.text=pos.toString()+"²"
        } else if(a_t==mContext.getString(R.string.sq_rt)){
            holder.tv_tbl_left!!.text="√$pos"
        } else if(a_t == mContext.getString(R.string.cubes)){
            holder.tv_tbl_left!!.text="$pos³"
        } else if(a_t == mContext.getString(R.string.cube_rt)){
            holder.tv_tbl_left!!.text="∛$pos"
        }

    }

    /**
     * Replaces any existing filters with a single length limit equal to the expected answer's
     * length.
     */
    private fun maxLength(edt_text: EditText, str: String) {
        edt_text.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(str.length))
    }

    override fun getItemCount(): Int {
        // The drill always has exactly ten rows.
        return 10
    }

    inner class MyViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var tv_tbl_left: TextView? =itemView.findViewById(R.id.tv_tbl_left)
        var ed_ans: EditText? =itemView.findViewById(R.id.ed_ans)
        init {
            ed_ans!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                    // The answer is computed here so that onTextChanged below can compare against
                    // it.
                    val sn = s_n!! + adapterPosition
                    if(a_t==mContext.getString(R.string.m_tbls)){
                       ans = (tbl_no!!* (adapterPosition+1)).toString()
                    }else if(a_t==mContext.getString(R.string.squares)){
                        ans = (sn * sn).toString()
                    }else if(a_t==mContext.getString(R.string.sq_rt)){
                        // The ".####" pattern keeps up to four decimals and drops trailing zeros,
                        // so √2 expects "1.4142".
                        ans = DecimalFormat(".####").format(sqrt(sn.toDouble()))
                    }else if(a_t==mContext.getString(R.string.cubes)){
                        ans = (sn * sn * sn).toString()
                    }else if(a_t==mContext.getString(R.string.cube_rt)){
                        ans = DecimalFormat(".####").format(cbrt(sn.toDouble()))
                    }

                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                    // Capping input at the answer's length stops the user from typing past the
                    // expected answer.
                    maxLength(ed_ans!!, ans!!)
                    if(ed_ans!!.text.toString()==ans){
                        // An exact string match saves the next row as active. Rebinding that row
                        // then enables and focuses it through onBindViewHolder.
                        mSp!!.setInteger(mContext, Constant.S_I_P,adapterPosition+1)
                        notifyItemChanged(adapterPosition+1)
                    }

                }

                override fun afterTextChanged(editable: Editable) {

                }
            })
        }


    }

}
