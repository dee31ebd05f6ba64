package fish.philwants.gedup

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import kotlinx.android.synthetic.main.dialog_dismiss_challenge_math.view.*

import java.util.concurrent.ThreadLocalRandom

/**
 * Creates an AlertDialog box with a math problem the user must correctly solve in order to
 * dismiss an alarm. The callback passed as argument is invoked once the problem is solved.
 *
 */
object DismissMathDialog {
    private var TAG = this.javaClass.simpleName

    /**
     * Both numbers are in 0..99, so the answer is in 0..198.
     */
    fun challenge(context: Context, cb: () -> Unit) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(context.getString(R.string.dismiss_challenge_math))
        val rng = ThreadLocalRandom.current()
        val num1 = rng.nextInt(100)
        val num2 = rng.nextInt(100)

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_dismiss_challenge_math, null)

        // Width 5 lines num1 up on the right with "+ nn" below it, which is also 5 characters.
        val num1String = String.format("%5s", num1.toString())
        view.num1.text = num1String
        val num2String = String.format("+ %2s", num2.toString())
        view.num2.text = num2String
        builder.setView(view)
        // The back key and outside taps cannot close it; only a correct answer runs cb.
        builder.setCancelable(false) // Only allows solving the problem to dismiss

        // If they get it wrong, show a new problem
        builder.setPositiveButton("Check") { _: DialogInterface?, _: Int ->
            try {
                val userAnswer = view.userAnswerString.text.toString().toInt()
                val realAnswer = num1 + num2
                if (userAnswer == realAnswer) {
                    cb()
                } else {
                    challenge(context, cb)
                }
            } catch (e: Exception) {
                // Empty or non-numeric input fails toInt; like a wrong answer, this opens a new
                // dialog with new numbers.
                challenge(context, cb)
            }
        }
        builder.show()
    }
}
