/*
 * Shows a grid of TAD entries under a toolbar title read with SP.getString under Constant.a_T,
 * with m_tbls as the default. A progress layout is made visible first. The grid's layout manager
 * and adapter are then built in a task posted to the main looper, and the progress layout is
 * hidden at the end of that task. Tapping grid position n pushes TDF.newInstance(n) onto the back
 * stack. The toolbar arrow or the listener registered with MA pops it.
 */
package com.melbetia.mathnest.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melbetia.mathnest.adapter.TAD
import com.melbetia.mathnest.R
import com.melbetia.mathnest.Utils.Constant
import com.melbetia.mathnest.Utils.SP
import com.melbetia.mathnest.act.MA
import com.melbetia.mathnest.intrface.OnBackPressedListener
import com.melbetia.mathnest.intrface.OnItemClickListener

class TF : Fragment(), View.OnClickListener {

    var a_t : String? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.a_tbl, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init(){
        val mSP = SP(requireContext())
        a_t = mSP.getString(requireContext(), Constant.a_T, getString(R.string.m_tbls))
        requireView().findViewById<TextView>(R.id.tvToolBarTitle).text = a_t

        requireView().findViewById<RelativeLayout>(R.id.relProgress).visibility = View.VISIBLE
        // Posting runs the grid setup in a later main-thread message rather than inside
        // onViewCreated, so the progress layout stays visible until that message runs.
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            // isTablet picks 6 columns, otherwise 5. With 5 columns, position 7 lands in the
            // second row, third column.
            if(resources.getBoolean(R.bool.isTablet)){
                requireView().findViewById<RecyclerView>(R.id.mLearnRecyclerview).layoutManager = GridLayoutManager(requireContext(), 6)
            } else {
                requireView().findViewById<RecyclerView>(R.id.mLearnRecyclerview).layoutManager = GridLayoutManager(requireContext(), 5)
            }
            val adapter = TAD(requireContext(), object :
                OnItemClickListener {
                override fun onItemClick(pos: Int, view: View) {
                    callFragment(TDF.newInstance(pos))
                }

            })
            requireView().findViewById<RecyclerView>(R.id.mLearnRecyclerview).adapter = adapter
            // The progress layout is hidden only after the adapter is attached, inside the same
            // posted task.
            requireView().findViewById<RelativeLayout>(R.id.relProgress).visibility = View.GONE
        }
        // This is set outside the posted task, so the back arrow works even before the grid
        // appears.
        requireView().findViewById<ImageButton>(R.id.imgToolBarBack).setOnClickListener(this)
    }

    fun callFragment(fragment: Fragment){
        val manager = activity?.supportFragmentManager
        manager?.beginTransaction()?.replace(R.id.fragment_content, fragment, fragment.javaClass.simpleName)?.addToBackStack(null)?.commit()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as MA?)?.setOnBackPressedListener(object :
            OnBackPressedListener {
            override fun onBackPressed() {
                doBack()
            }
        })
    }

    private fun doBack(){
        activity?.supportFragmentManager?.popBackStack()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.imgToolBarBack -> doBack()
        }
    }
}
