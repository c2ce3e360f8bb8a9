/*
 * Shows a vertical list whose rows come from the l_title_array string array, and routes taps to
 * other screens. A tap first hands the chosen row's title string to SP.setString under
 * Constant.a_T. It then replaces the fragment_content container with the target fragment and adds
 * the change to the back stack. SF and TF read that same key with getString for their own toolbar
 * title. The toolbar arrow and the listener registered with MA both pop the back stack.
 */
package com.melbetia.mathnest.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melbetia.mathnest.adapter.LHAD
import com.melbetia.mathnest.R
import com.melbetia.mathnest.Utils.Constant
import com.melbetia.mathnest.Utils.SP
import com.melbetia.mathnest.act.MA
import com.melbetia.mathnest.intrface.OnBackPressedListener
import com.melbetia.mathnest.intrface.OnItemClickListener

class LHF : Fragment(), View.OnClickListener {

    var mSP: SP? = null
    var mTitleArray: Array<String>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.l_a, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvToolBarTitle).text = getString(R.string.learn)
        init()
    }

    private fun init(){
        mSP = SP(requireContext())
        mTitleArray = resources.getStringArray(R.array.l_title_array)
        requireView().findViewById<RecyclerView>(R.id.mHomeRecyclerview).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // Positions past 4 match no branch below, so extra array entries still show up but do
        // nothing when tapped.
        requireView().findViewById<RecyclerView>(R.id.mHomeRecyclerview).adapter = LHAD(requireContext(), mTitleArray!!, object :
            OnItemClickListener {
            override fun onItemClick(pos: Int, view: View) {
                // Rows 1 to 4 all open a fresh SF and differ only in the title stored for it, so
                // the array order and these branches must stay matched.
                when(pos){
                    0 -> callFragment(getString(R.string.m_tbls), TF())
                    1 -> callFragment(getString(R.string.squares), SF())
                    2 -> callFragment(getString(R.string.sq_rt), SF())
                    3 -> callFragment(getString(R.string.cubes), SF())
                    4 -> callFragment(getString(R.string.cube_rt), SF())
                }
            }

        })
        requireView().findViewById<ImageButton>(R.id.imgToolBarBack).setOnClickListener(this)
    }

    private fun callFragment(intentValue: String, fragment: Fragment){
        // This must run before commit so the new fragment can read the title in its own
        // onViewCreated.
        mSP!!.setString(requireContext(), Constant.a_T, intentValue)
        val manager = activity?.supportFragmentManager
        // addToBackStack(null) is what lets doBack return to this list. The tag is the simple
        // class name, so several SF entries on the stack share one tag.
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
