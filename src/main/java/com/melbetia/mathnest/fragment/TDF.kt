/*
 * Shows a swipeable set of pages for one category (multiplication tables, squares, cubes, square
 * roots or cube roots) and reads the current page aloud with TextToSpeech. onCreate reads the
 * start position from the arguments. onViewCreated then runs init, which reads the category and
 * saved settings through mSP, picks the number array, starts the speech engine, wires the clicks
 * and posts the ViewPager2 setup. curr_number and category are shared state: the speak button, the
 * toolbar title, the practice button and the pronunciation dialog all read them. Speech is stopped
 * on pause and on back, and the engine is shut down with the view.
 */
package com.melbetia.mathnest.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.melbetia.mathnest.adapter.ViewPagerAdapter
import com.melbetia.mathnest.R
import com.melbetia.mathnest.Utils.Constant
import com.melbetia.mathnest.Utils.SP
import com.melbetia.mathnest.act.MA
import com.melbetia.mathnest.act.PDA
import com.melbetia.mathnest.intrface.OnBackPressedListener
import java.text.DecimalFormat
import java.util.Locale
import java.util.Random
import kotlin.math.cbrt
import kotlin.math.sqrt

/**
 * One onClick handles the four toolbar and practice buttons, dispatching on the clicked view's id,
 * because the fragment itself is registered as their listener in onClicks.
 */
class TDF : Fragment(), View.OnClickListener {

    /**
     * Index into numArray of the page to open first. It comes from the CURR_POS argument and is 0
     * when that argument is absent.
     */
    private var curr_pos: Int = 0
    private var viewPagerAdapter: ViewPagerAdapter? = null
    /**
     * Utterance id passed with every speak call. It is set only inside the engine's success
     * callback, so it stays null until the engine reports SUCCESS.
     */
    private var mostRecentUtteranceID: String? = null

    var t_s: TextToSpeech? = null
    var numArray: IntArray? = null
    private var category: String? = null
    var mSP: SP? = null
    /**
     * Text that is built up and spoken. The speak branch appends to it, so it must be empty
     * beforehand; stopText clears it.
     */
    var toSpeak: String = ""
    /**
     * Index of the chosen wording. It is saved per category under its own key and compared with 1,
     * 2 and anything else in onClick.
     */
    var pronounsType: Int = 0
    var isRepeat: Boolean = false
    /**
     * First number of the current page. For tables it is the table number; for the other
     * categories the page covers this value and the next nine.
     */
    internal var curr_number = 1

    /**
     * Legacy parameter map for speak on API levels below 21, carrying the same utterance id.
     */
    val params: HashMap<String, String> = HashMap<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // With no arguments bundle, curr_pos keeps its initial 0.
            curr_pos = it.getInt(Constant.CURR_POS, 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.td_a, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        init()
    }

    /**
     * The order matters: mSP must exist before showHintLay and the settings reads, numArray must
     * be filled before getTableNum, and t_s must be created before onClicks makes the buttons that
     * dereference it clickable.
     */
    private fun init() {
        mSP = SP(requireContext())

        showHintLay()

        requireView().findViewById<MaterialButton>(R.id.btnPractice).visibility = View.VISIBLE

        // When nothing is saved under a_T, the category defaults to the squares string.
        category = mSP!!.getString(
            requireContext(),
            Constant.a_T,
            getString(R.string.squares)
        )

        // Only multiplication tables use table_num_array; every other category, including an
        // unrecognised one, pages through square_num_array.
        numArray =
            if (category == getString(R.string.m_tbls)) resources.getIntArray(R.array.table_num_array) else resources.getIntArray(
                R.array.square_num_array
            )

        // Throws if curr_pos is outside numArray, since getTableNum indexes the array directly.
        curr_number = getTableNum(curr_pos)

        isRepeat = mSP?.getBoolean(requireContext(), Constant.IS_REPEAT, false)!!

        // Each category keeps its own pronunciation setting. Squares and any unmatched category
        // share PRONOUNCE_TYPE_SQUERE, and a missing value reads as 0.
        pronounsType = mSP!!.getInteger(requireContext(), when (category) {
            getString(R.string.m_tbls) -> Constant.PRONOUNCE_TYPE_M_TBL
            getString(R.string.cubes) -> Constant.PRONOUNCE_TYPE_CUBE
            getString(R.string.cube_rt) -> Constant.PRONOUNCE_TYPE_CBRT
            getString(R.string.sq_rt) -> Constant.PRONOUNCE_TYPE_SQRT
            else -> Constant.PRONOUNCE_TYPE_SQUERE
        }, 0)!!

        // The engine starts asynchronously. The listener, the language and the utterance id are
        // applied only once the callback reports SUCCESS, so speak calls made before that run
        // without them.
        t_s = TextToSpeech(requireContext()) { status ->
            if (status == TextToSpeech.SUCCESS) {
                //TTS engine is initialized
                t_s!!.setOnUtteranceProgressListener(TDFUtteranceListener(this@TDF))
                t_s!!.setLanguage(Locale.ENGLISH)
                // Kotlin's % keeps the sign of nextInt(), so the id can be negative, for example
                // "-1234".
                mostRecentUtteranceID = "" + Random().nextInt() % 9999999

                params[TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID] = mostRecentUtteranceID!!

            }
        }

        requireView().findViewById<ImageButton>(R.id.imgToolBarRight2).visibility = View.VISIBLE
        requireView().findViewById<ImageButton>(R.id.imgToolBarRight1).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvToolBarRight2).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvToolBarRight1).visibility = View.VISIBLE

        // The mute icon marks the idle state; stopText sets the same icon back, and starting
        // speech swaps in the volume icon.
        requireView().findViewById<ImageButton>(R.id.imgToolBarRight1)
            .setImageResource(R.drawable.ic_mute)

        requireView().findViewById<ImageButton>(R.id.imgToolBarRight2)
            .setImageResource(R.drawable.ic_settings)


        onClicks()

        setViewPager()
    }

    private fun showHintLay() {
        // The hint overlay appears only while FIRST_COUNT_TDA reads 0. The flag is written as 1
        // immediately, so the overlay is shown once per stored state even if it is never tapped.
        val firstTime = mSP!!.getInteger(requireContext(), Constant.FIRST_COUNT_TDA, 0)!!

        if (firstTime == 0) {
            mSP!!.setInteger(requireContext(), Constant.FIRST_COUNT_TDA, 1)
            requireView().findViewById<LinearLayout>(R.id.liHint).visibility = View.VISIBLE

            requireView().findViewById<LinearLayout>(R.id.liHint)
                .setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View, event: MotionEvent): Boolean {

                        Log.e(":::Reena::", "onTouch: ")
                        requireView().findViewById<LinearLayout>(R.id.liHint).visibility = View.GONE


                        // Returning true consumes the touch, so it does not reach the views
                        // beneath the overlay.
                        return true
                    }
                })

        }
    }


    /**
     * Needs numArray to be set by init and position to lie within its bounds, or it throws.
     */
    internal fun getTableNum(position: Int): Int {
        return numArray!!.get(position)
    }

    private fun setViewPager() {

        // The adapter setup is posted to the main looper, so it runs after init and onViewCreated
        // have returned rather than inside them.
        Handler(Looper.getMainLooper()).post {
            viewPagerAdapter = ViewPagerAdapter(requireContext(), numArray)

            requireView().findViewById<ViewPager2>(R.id.viewPager)
                .setAdapter(viewPagerAdapter)

            requireView().findViewById<ViewPager2>(R.id.viewPager)
                .registerOnPageChangeCallback(TDFPageChangeCallback(this@TDF))

            // Passing false jumps straight to curr_pos without a scroll animation. The callback
            // was registered just before, so it is already attached when this jump happens.
            requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(curr_pos, false)
        }
    }

    /**
     * For tables with curr_number 7 the title is the category text followed by " 7". For the other
     * categories with curr_number 11 it is the category text followed by " 11-20", covering the
     * ten numbers on the page.
     */
    internal fun setToolBarTitle() {
        if (category == getString(R.string.m_tbls))
            requireView().findViewById<TextView>(R.id.tvToolBarTitle).setText(category + " " + curr_number)
        else requireView().findViewById<TextView>(R.id.tvToolBarTitle)
            .setText(category.toString() + " " + curr_number + "-" + (curr_number + 9))
    }

    private fun onClicks() {
        requireView().findViewById<MaterialButton>(R.id.btnPractice).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.imgToolBarBack).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.imgToolBarRight2).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.imgToolBarRight1).setOnClickListener(this)
    }

    /**
     * Safe to call before the engine exists and after the view is gone, because t_s and view are
     * both accessed null-safely. Clearing toSpeak lets the next speak press start from empty text.
     */
    internal fun stopText() {
        t_s?.stop()
        toSpeak = ""
        view?.findViewById<ImageButton>(R.id.imgToolBarRight1)?.setImageResource(R.drawable.ic_mute)
    }

    override fun onClick(v: View?) {
        when (v?.id!!) {
            R.id.imgToolBarBack -> doBack()

            R.id.imgToolBarRight1 -> {

                // The same button toggles speech: pressing it while the engine is speaking stops
                // it, and otherwise a fresh text is built and spoken.
                if (t_s!!.isSpeaking) {
                    stopText()
                } else {
                    requireView().findViewById<ImageButton>(R.id.imgToolBarRight1)
                        .setImageResource(R.drawable.ic_volume)

                    // pronounsType holds the index saved by the pronunciation dialog, so the
                    // dialog's second item (index 1) selects this branch, the third item (index 2)
                    // the next one, and the first item or any other value falls to else.
                    when (pronounsType) {
                        1 -> {
                            if (category == getString(R.string.m_tbls)) {
                                // Tables read ten lines. With curr_number 7 the third line is "7
                                // times 3 equals 21".
                                for (i in 1..10)
                                    toSpeak =
                                        toSpeak + "" + curr_number + " times " + (i) + " equals " + curr_number * i + "\n"
                            } else if (category == getString(R.string.squares)) {

                                // The other categories read ten consecutive numbers starting at
                                // curr_number. With 11 the lines run from 11 (121) to 20 (400).
                                for (i in 0..9)
                                    toSpeak =
                                        toSpeak + "" + (curr_number + i) + "square za " + (curr_number + i) * (curr_number + i) + "\n"
                            } else if (category == getString(R.string.sq_rt)) {

                                // ".####" keeps at most four decimals and drops trailing zeros, so
                                // sqrt(2) is read as 1.4142 and sqrt(16) as 4.
                                for (i in 0..9)
                                    toSpeak =
                                        toSpeak + "" + (curr_number + i) + "square root za " + DecimalFormat(
                                            ".####"
                                        ).format(
                                            sqrt((curr_number + i).toDouble())
                                        ) + "\n"
                            } else if (category == getString(R.string.cubes)) {

                                for (i in 0..9)
                                    toSpeak =
                                        toSpeak + "" + (curr_number + i) + "cube Za " + (curr_number + i) * (curr_number + i) * (curr_number + i) + "\n"
                            } else if (category == getString(R.string.cube_rt)) {

                                for (i in 0..9)
                                    toSpeak =
                                        toSpeak + "" + (curr_number + i) + "cube root za " + DecimalFormat(
                                            ".####"
                                        ).format(
                                            cbrt((curr_number + i).toDouble())
                                        ) + "\n"
                            }
                        }
                        2 -> {
                            if (category == getString(R.string.m_tbls)) {
                                for (i in 1..10)
                                    toSpeak =
                                        toSpeak + "" + curr_number + " times " + (i) + " is " + curr_number * i + "\n"
                            } else if (category == getString(R.string.squares)) {

                                for (i in 0..9)
                                    toSpeak =
                                        toSpeak + "" + (curr_number + i) + "square is " + (curr_number + i) * (curr_number + i) + "\n"
                            } else if (category == getString(R.string.sq_rt)) {

                                for (i in 0..9)
                                    toSpeak =
                                        toSpeak + "" + (curr_number + i) + "square root is " + DecimalFormat(
                                            ".####"
                                        ).format(
                                            sqrt((curr_number + i).toDouble())
                                        ) + "\n"
                            } else if (category == getString(R.string.cubes)) {

                                for (i in 0..9)
                                    toSpeak =
                                        toSpeak + "" + (curr_number + i) + "cube is " + (curr_number + i) * (curr_number + i) * (curr_number + i) + "\n"
                            } else if (category == getString(R.string.cube_rt)) {

                                for (i in 0..9)
                                    toSpeak =
                                        toSpeak + "" + (curr_number + i) + "cube root is " + DecimalFormat(
                                            ".####"
                                        ).format(
                                            cbrt((curr_number + i).toDouble())
                                        ) + "\n"
                            }
                        }

                        else -> {
                            if (category == getString(R.string.m_tbls)) {
                                for (i in 1..10)
                                    toSpeak =
                                        toSpeak + "" + curr_number + " " + (i) + " za " + curr_number * i + "\n"
                            } else if (category == getString(R.string.squares)) {

                                for (i in 0..9)
                                    toSpeak =
                                        toSpeak + "" + (curr_number + i) + "square = " + (curr_number + i) * (curr_number + i) + "\n"
                            } else if (category == getString(R.string.sq_rt)) {

                                for (i in 0..9)
                                    toSpeak =
                                        toSpeak + "" + (curr_number + i) + "square root = " + DecimalFormat(
                                            ".####"
                                        ).format(
                                            sqrt((curr_number + i).toDouble())
                                        ) + "\n"
                            } else if (category == getString(R.string.cubes)) {

                                for (i in 0..9)
                                    toSpeak =
                                        toSpeak + "" + (curr_number + i) + "cube = " + (curr_number + i) * (curr_number + i) * (curr_number + i) + "\n"
                            } else if (category == getString(R.string.cube_rt)) {

                                for (i in 0..9)
                                    toSpeak =
                                        toSpeak + "" + (curr_number + i) + "cube root = " + DecimalFormat(
                                            ".####"
                                        ).format(
                                            cbrt((curr_number + i).toDouble())
                                        ) + "\n"
                            }
                        }
                    }

                    startAudio()
                }
            }

            // Both values are stored before PDA is started, so they are saved by the time that
            // activity launches.
            R.id.btnPractice -> {
                mSP!!.setString(requireContext(), Constant.PRACTICE_TYPE, "detail")
                mSP!!.setInteger(requireContext(), Constant.CURR_NUM, curr_number)
                startActivity(Intent(requireContext(), PDA::class.java))
            }

            R.id.imgToolBarRight2 -> {

                // No popup is shown while the fragment is being removed.
                if (isRemoving) return


                // Any ongoing speech is stopped before the menu opens, which also clears toSpeak
                // and resets the icon.
                if(t_s!!.isSpeaking)stopText()
                val view = LayoutInflater.from(requireContext()).inflate(R.layout.menu_layout, null)
                val popupWindow =
                    PopupWindow(
                        view,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )

                popupWindow.isOutsideTouchable = true
                view.findViewById<TextView>(R.id.tvPronounciation)?.setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(p0: View?) {

                        Log.e(":::Pronoun:::", "onClick: ")

                        showAudioPronouniciationDialog()

                        popupWindow.dismiss()
                    }

                })

                // The switch's checked state is set before its listener is attached, so this
                // initial value does not trigger a write back to storage.
                view.findViewById<SwitchMaterial>(R.id.toggleRepeat)?.setChecked(isRepeat)

                view.findViewById<SwitchMaterial>(R.id.toggleRepeat)
                    ?.setOnCheckedChangeListener { button, isChecked ->
                        isRepeat = isChecked
                        mSP!!.setBoolean(requireContext(), Constant.IS_REPEAT, isChecked)
                    }
                // The popup is anchored below the tapped settings button and closes when the user
                // touches outside it.
                popupWindow.showAsDropDown(v)

            }
        }
    }

    private fun showAudioPronouniciationDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.tbl_pronounciation))
        // Starts from the stored index for the current category. It changes with each tap in the
        // list but is written back only when OK is pressed; Cancel discards it.
        var selectedOption: Int = 0

        var options: Array<out String>? = null

        if (category == getString(R.string.m_tbls)) {
            options = resources.getStringArray(R.array.pronoun_array_math_tble)

            selectedOption = mSP!!.getInteger(requireContext(), Constant.PRONOUNCE_TYPE_M_TBL, 0)!!
        } else if (category == getString(R.string.squares)) {
            options = resources.getStringArray(R.array.pronoun_array_square)

            selectedOption = mSP!!.getInteger(requireContext(), Constant.PRONOUNCE_TYPE_SQUERE, 0)!!
        } else if (category == getString(R.string.cubes)) {
            options = resources.getStringArray(R.array.pronoun_array_cube)

            selectedOption = mSP!!.getInteger(requireContext(), Constant.PRONOUNCE_TYPE_CUBE, 0)!!
        } else if (category == getString(R.string.cube_rt)) {
            options = resources.getStringArray(R.array.pronoun_array_cbrt)

            selectedOption = mSP!!.getInteger(requireContext(), Constant.PRONOUNCE_TYPE_CBRT, 0)!!
        } else if (category == getString(R.string.sq_rt)) {
            options = resources.getStringArray(R.array.pronoun_array_sqrt)

            selectedOption = mSP!!.getInteger(requireContext(), Constant.PRONOUNCE_TYPE_SQRT, 0)!!
        }

        // Marks the stored index as checked. If category matches none of the five strings, options
        // stays null.
        builder.setSingleChoiceItems(options, selectedOption) { dialog, which ->
            selectedOption = which

        }

        builder.setPositiveButton(
            getString(R.string.ok)
        ) { dialog, which ->

            if (category == getString(R.string.m_tbls)) {
                mSP!!.setInteger(requireContext(), Constant.PRONOUNCE_TYPE_M_TBL, selectedOption)
            } else if (category == getString(R.string.squares)) {
                mSP!!.setInteger(requireContext(), Constant.PRONOUNCE_TYPE_SQUERE, selectedOption)
            } else if (category == getString(R.string.cubes)) {
                mSP!!.setInteger(requireContext(), Constant.PRONOUNCE_TYPE_CUBE, selectedOption)
            } else if (category == getString(R.string.cube_rt)) {
                mSP!!.setInteger(requireContext(), Constant.PRONOUNCE_TYPE_CBRT, selectedOption)
            } else if (category == getString(R.string.sq_rt)) {
                mSP!!.setInteger(requireContext(), Constant.PRONOUNCE_TYPE_SQRT, selectedOption)
            }

            // Updating the field as well means the next speak press uses the new wording without
            // rereading storage.
            pronounsType = selectedOption

            dialog.dismiss()
        }

        builder.setNegativeButton(getString(R.string.cancel)) { dialog, which ->
            dialog.dismiss()
        }

        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    /**
     * Both branches use QUEUE_FLUSH, so anything still queued is dropped. API 21 and above pass
     * the utterance id directly, while older versions pass it inside params.
     */
    internal fun startAudio() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            t_s!!.speak(
                toSpeak,
                TextToSpeech.QUEUE_FLUSH,
                null, mostRecentUtteranceID
            )
        } else {
            t_s!!.speak(
                toSpeak,
                TextToSpeech.QUEUE_FLUSH,
                params
            )
        }
    }

    /**
     * Speech stops whenever the fragment leaves the foreground.
     */
    override fun onPause() {
        stopText()

        super.onPause()
    }

    /**
     * init builds a new engine every time the view is created, so each one is released here
     * together with its view.
     */
    override fun onDestroyView() {
        t_s?.shutdown()
        super.onDestroyView()
    }


    /**
     * The cast requires the host activity to be MA, otherwise it throws. Back presses routed
     * through that listener then go to doBack.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as MA).setOnBackPressedListener(object :
            OnBackPressedListener {
            override fun onBackPressed() {
                doBack()
            }
        })

    }

    fun doBack() {
        // While the hint overlay is visible, back only hides it; a later back stops speech and
        // pops the back stack.
        if (requireView().findViewById<LinearLayout>(R.id.liHint).visibility == View.VISIBLE) {
            requireView().findViewById<LinearLayout>(R.id.liHint).visibility = View.GONE
        } else {

            stopText()

            activity?.supportFragmentManager?.popBackStack()
        }
    }


    companion object {
        /**
         * Stores the start position under CURR_POS, which onCreate reads back into curr_pos.
         */
        @JvmStatic
        fun newInstance(position: Int) =
            TDF().apply {
                arguments = Bundle().apply {
                    putInt(Constant.CURR_POS, position)
                }
            }
    }
}
