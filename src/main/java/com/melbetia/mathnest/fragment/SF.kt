/*
 * Lists the tbl_range entries vertically under a toolbar title read with SP.getString under
 * Constant.a_T, with the squares string as the default. The same class serves rows 1 to 4 of LHF,
 * which differ only in that stored title. Tapping a row replaces fragment_content with
 * TDF.newInstance of that row's position and adds the change to the back stack. The toolbar arrow
 * or the listener registered with MA pops it again.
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
import com.melbetia.mathnest.adapter.SAD
import com.melbetia.mathnest.R
import com.melbetia.mathnest.Utils.Constant
import com.melbetia.mathnest.Utils.SP
import com.melbetia.mathnest.act.MA
import com.melbetia.mathnest.intrface.OnBackPressedListener
import com.melbetia.mathnest.intrface.OnItemClickListener

class SF : Fragment(), View.OnClickListener {

    var mSP: SP? = null
    var mTitleArray: Array<String>? = null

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
        mSP = SP(requireContext())
        mTitleArray = resources.getStringArray(R.array.tbl_range)
        // The key is the one LHF.callFragment writes just before opening this screen.
        requireView().findViewById<TextView>(R.id.tvToolBarTitle).text = mSP!!.getString(requireContext(), Constant.a_T, getString(R.string.squares))
        requireView().findViewById<RecyclerView>(R.id.mLearnRecyclerview).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.mLearnRecyclerview).adapter = SAD(requireContext(), mTitleArray!!, object :
            OnItemClickListener {
            override fun onItemClick(pos: Int, view: View) {
                // The adapter position goes through unchanged, so the first tbl_range row becomes
                // TDF.newInstance(0).
                callFragment(TDF.newInstance(pos))
            }

        })
        requireView().findViewById<ImageButton>(R.id.imgToolBarBack).setOnClickListener(this)
    }

    /**
     * Registered here so that the activity's back action, like the toolbar arrow, runs doBack.
     */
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

    private fun callFragment(tdf: Fragment){
        val manager = activity?.supportFragmentManager
        // The simple class name is the tag, so every TDF opened from here gets the same tag.
        manager?.beginTransaction()?.replace(R.id.fragment_content, tdf, tdf.javaClass.simpleName)?.addToBackStack(null)?.commit()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.imgToolBarBack -> doBack()
        }
    }
}
