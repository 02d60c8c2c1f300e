/*
 * Draws an outlined, transparent sign-in button with two stacked, localized text lines: a small
 * status label above a larger bold call to action. Tapping it calls the caller's onSignIn
 * callback. A colors object supplies the outline color and the colors of the two text lines.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdarix.mlks.R

@Composable
public fun SignIn(
    onSignIn: () -> Unit,
    modifier: Modifier = Modifier,
    colors: SignInColors = SignInDefaults.signInColors(),
) {
    // Container and content colors are both transparent, so only the 1dp outline and the
    // explicitly colored texts are visible.
    Button(
        onClick = onSignIn,
        modifier = modifier,
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = Color.Transparent,
        ),
        border = BorderStroke(width = 1.dp, color = colors.borderColor)
    ) {
        // Stacks the two lines and centers them horizontally inside the button.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The line height equals the 12sp font size, which keeps the two lines tightly
            // stacked.
            Text(
                text = stringResource(R.string.subscription_billing_subscribed_status),
                color = colors.secondaryColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 12.sp,
            )
            // The 20sp bold line in the primary color stands out over the smaller label above it.
            Text(
                text = stringResource(R.string.subscription_billing_subscribed_sign_in),
                color = colors.primaryColor,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 20.sp,
            )
        }
    }
}

/**
 * Renders the button in a MaterialTheme with a no-op callback and the default colors.
 */
@Composable
public fun SignInPreview() {
    MaterialTheme {
        SignIn(
            onSignIn = {}
        )
    }
}
