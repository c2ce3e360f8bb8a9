/*
 * Covers the quiz screen QA and its settings screen SQA. answer() works out the expected answer
 * from the question text, so tests find the right option by its text rather than its position.
 * color() pulls the background tint out of a MaterialButton to check for green, red or the primary
 * colour. Settings are either written under Constant's keys or chosen through SQA's drop-downs,
 * and each change is followed by a new start<QA>().
 */
package com.melbetia.mathnest

import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.shape.MaterialShapeDrawable
import com.melbetia.mathnest.Utils.Constant
import com.melbetia.mathnest.act.QA
import com.melbetia.mathnest.act.SQA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.text.DecimalFormat
import java.util.Locale
import kotlin.math.cbrt
import kotlin.math.sqrt

class QuizTest : AppTest() {

    /**
     * The four option buttons, in display order.
     */
    private val buttons = listOf(R.id.btn_opt_1, R.id.btn_opt_2, R.id.btn_opt_3, R.id.btn_opt_4)

    private fun openQuiz(): QA {
        val ma = home()
        ma.tapTile(2)
        return next(ma) as QA
    }

    private fun question(qa: QA) = qa.findViewById<TextView>(R.id.tv_q).text.toString()

    // The answer to a question as QA writes it: "a * b", "n²", "√n", "n³", "∛n"
    private fun answer(q: String): String {
        // Keeps only digits and spaces, then splits on spaces. For example, "7 * 8" gives [7, 8]
        // and "√11" gives [11], so this works only for whole-number questions.
        val n = q.filter { it.isDigit() || it == ' ' }.trim().split(" ").filter { it.isNotEmpty() }.map { it.toInt() }
        // The order matters: "*" is checked first, then the two root prefixes, then "²". Anything
        // left is a cube, e.g. "5³" gives 125.
        return when {
            q.contains("*") -> "${n[0] * n[1]}"
            // Roots use the "." followed by four "#" pattern in the default locale. Under
            // Locale.GERMANY, √2 therefore reads "1,4142".
            q.startsWith("√") -> DecimalFormat(".####").format(sqrt(n[0].toDouble()))
            q.startsWith("∛") -> DecimalFormat(".####").format(cbrt(n[0].toDouble()))
            q.endsWith("²") -> "${n[0] * n[0]}"
            else -> "${n[0] * n[0] * n[0]}"
        }
    }

    private fun options(qa: QA) = buttons.map { qa.findViewById<MaterialButton>(it) }

    // The colour that MaterialButton.setBackgroundColor gave the button's shape, in Material 1.4's layers
    private fun color(button: MaterialButton): Int {
        // The path is fixed: the outer LayerDrawable's first layer is an InsetDrawable, which
        // wraps a LayerDrawable whose second layer is the shape. Any other layering throws
        // ClassCastException here.
        val layers = ((button.background as LayerDrawable).getDrawable(0) as InsetDrawable).drawable as LayerDrawable
        return (layers.getDrawable(1) as MaterialShapeDrawable).tintList!!.defaultColor
    }

    // Quiz with options: the right option turns green and the next question follows; a wrong one turns red
    @Test
    fun quizWithOptions() {
        val qa = openQuiz()
        assertEquals(View.VISIBLE, qa.findViewById<View>(R.id.li_opt).visibility)
        // single throws unless exactly one option matches the computed answer.
        val right = options(qa).single { it.text.toString() == answer(question(qa)) }
        // Clicking a wrong option before the right one shows both colours within the same
        // question.
        options(qa).first { it != right }.performClick()
        assertEquals(app.getColor(R.color.red), color(options(qa).first { it != right }))
        right.performClick()
        assertEquals(app.getColor(R.color.green), color(right))
        // After 200 ms of virtual time, the right button is back to colorPrimary and the options
        // hold the answer to a new question.
        idle(200)
        assertEquals(app.getColor(R.color.colorPrimary), color(right))
        assertEquals(1, options(qa).count { it.text.toString() == answer(question(qa)) })
    }

    // Quiz with a typed answer: with "without option", Next moves on only when the typed answer is right
    @Test
    fun quizWithTypedAnswer() {
        sp.setString(app, Constant.OPTION, app.getString(R.string.without_option))
        val qa = openQuiz()
        assertEquals(View.GONE, qa.findViewById<View>(R.id.li_opt).visibility)
        assertEquals(View.VISIBLE, qa.findViewById<View>(R.id.rel_a).visibility)
        val field = qa.findViewById<EditText>(R.id.ed_a)
        val q = question(qa)
        // Adding "1" makes the answer wrong, e.g. 56 becomes 561. Next then keeps both the
        // question and the typed text.
        field.setText(answer(q) + "1")
        qa.findViewById<View>(R.id.btn_n).performClick()
        assertEquals(q, question(qa))
        assertEquals(answer(q) + "1", field.text.toString())
        field.setText(answer(q))
        qa.findViewById<View>(R.id.btn_n).performClick()
        // The field is empty after Next only once the typed answer was taken as right.
        assertEquals("", field.text.toString())
    }

    // Quiz settings and SQA's lists: category, from and to, options; saved on leaving; the quiz follows them
    @Test
    fun quizSettings() {
        val qa = openQuiz()
        qa.findViewById<View>(R.id.imgToolBarRight2).performClick()
        val sqa = next(qa) as SQA
        // online, the settings are laid out above the banner, with room
        val radio = sqa.findViewById<View>(R.id.rd_without_t)
        // Returns the Y position in the window, so the radio's bottom edge must not pass the top
        // of adLay.
        val top = { v: View -> IntArray(2).also { v.getLocationInWindow(it) }[1] }
        assertTrue(radio.height > 0 && top(radio) + radio.height <= top(sqa.findViewById(R.id.adLay)))
        fun list(spinner: Int): ListView {
            sqa.findViewById<View>(spinner).performClick()
            return shadowOf(app).latestPopupWindow.contentView as ListView
        }
        val tables = list(R.id.range_spinner_left)
        // For tables, the left list holds every number from 1 to 200.
        assertEquals((1..200).toList(), (0 until tables.adapter.count).map { tables.adapter.getItem(it) })
        // Closes the tables list before the category list is opened.
        shadowOf(app).latestPopupWindow.dismiss()
        list(R.id.quize_spinner).pick(1)
        assertEquals("Squares", sqa.findViewById<TextView>(R.id.quize_spinner).text)
        val ranges = list(R.id.range_spinner_left)
        // For squares, the left list holds 10, 20 … 200, so row 2 is 30.
        assertEquals((1..20).map { it * 10 }, (0 until ranges.adapter.count).map { ranges.adapter.getItem(it) })
        ranges.pick(2)
        // Right row 1 stores SELECTED_RIGHT as 20. With left at 30, the next squares question's
        // number lies in 20..30.
        list(R.id.range_spinner_right).pick(1)
        assertEquals("30", sqa.findViewById<TextView>(R.id.range_spinner_left).text)
        sqa.findViewById<View>(R.id.rd_without_o).performClick()
        // Leaving through the toolbar back button is the step after which the choices below are
        // read back from storage.
        sqa.findViewById<View>(R.id.imgToolBarBack).performClick()
        assertTrue(sqa.isFinishing)
        assertEquals("Squares", sp.getString(app, Constant.SPINNER_ITEM, ""))
        assertEquals(30, sp.getInteger(app, Constant.SELECTED_LEFT))
        assertEquals(20, sp.getInteger(app, Constant.SELECTED_RIGHT))
        assertEquals(app.getString(R.string.without_option), sp.getString(app, Constant.OPTION, ""))

        val next = start<QA>()
        assertEquals(View.VISIBLE, next.findViewById<View>(R.id.rel_a).visibility)
        val n = question(next).removeSuffix("²").toInt()
        assertTrue(n in 20..30)
    }

    // QA's questions per category: the options hold the answer exactly once; a one-number range of tables
    // keeps that table; the root options where the decimal separator is a comma
    @Test
    fun quizQuestionsPerCategory() {
        val categories = app.resources.getStringArray(R.array.l_title_array)
        // Each category gets the range 2 to 5 and five right answers in a row.
        sp.setInteger(app, Constant.SELECTED_LEFT, 2)
        sp.setInteger(app, Constant.SELECTED_RIGHT, 5)
        for (category in categories) {
            sp.setString(app, Constant.SPINNER_ITEM, category)
            val qa = start<QA>()
            repeat(5) {
                val q = question(qa)
                // q is the assert message, so a failing assert names the question.
                assertEquals(q, 1, options(qa).count { it.text.toString() == answer(q) })
                options(qa).single { it.text.toString() == answer(q) }.performClick()
                idle(200)
            }
            destroyActivities()
        }
        sp.setString(app, Constant.SPINNER_ITEM, categories[0])
        // With both ends set to 7, every question must be on table 7.
        sp.setInteger(app, Constant.SELECTED_LEFT, 7)
        sp.setInteger(app, Constant.SELECTED_RIGHT, 7)
        val qa = start<QA>()
        repeat(5) {
            assertTrue(question(qa).startsWith("7 * "))
            options(qa).single { it.text.toString() == answer(question(qa)) }.performClick()
            idle(200)
        }
        // Affects every format created after this line, including the DecimalFormat in answer().
        Locale.setDefault(Locale.GERMANY)
        sp.setString(app, Constant.SPINNER_ITEM, app.getString(R.string.sq_rt))
        // SELECTED_RIGHT is still 7 from above, so the range is 2 to 7.
        sp.setInteger(app, Constant.SELECTED_LEFT, 2)
        val de = start<QA>()
        assertTrue(question(de).startsWith("√"))
        assertEquals(1, options(de).count { it.text.toString() == answer(question(de)) })
    }
}
