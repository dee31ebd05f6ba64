package kotlinx.android.synthetic.main.dialog_dismiss_challenge_math.view

import android.view.View
import android.widget.EditText
import android.widget.TextView

import fish.philwants.gedup.R

// The views of dialog_dismiss_challenge_math that DismissMathDialog reads, found by id.
val View.num1: TextView get() = findViewById(R.id.num1)
val View.num2: TextView get() = findViewById(R.id.num2)
val View.userAnswerString: EditText get() = findViewById(R.id.userAnswerString)
