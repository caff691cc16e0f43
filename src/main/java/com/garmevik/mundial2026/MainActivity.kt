/*
 * Single activity that sets the Compose content to Mundial2026App, passing the activity-scoped
 * AuthViewModel and the launching intent's "type" and "targetId" extras, each null when the intent
 * lacks it.
 */
package com.garmevik.mundial2026

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.garmevik.mundial2026.viewModel.AuthViewModel

class MainActivity : ComponentActivity() {

    /**
     * by viewModels() keeps one instance across configuration changes such as rotation.
     */
    private val authViewModel: AuthViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A notification starts the app with these extras, which MainAppNavHost turns into a
        // navigation.
        setContent {
            Mundial2026App(
                authViewModel,
                startType = intent.getStringExtra("type"),
                startTargetId = intent.getStringExtra("targetId")
            )
        }
    }
}
