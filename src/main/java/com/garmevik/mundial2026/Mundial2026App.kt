/*
 * Picks the app's screen tree from the authentication session state. While the session loads it
 * shows a loading screen, with no session it hosts a login-only graph, for a guest or signed-in
 * user it hosts the main graph, and on error it shows a retry screen. The main graph hands one
 * MatchScheduleViewModel to every destination, so schedule, bets, live scores and scorers come
 * from the same instance. An optional start type and target id become a single navigation to a
 * match or to the badges showcase.
 */
package com.garmevik.mundial2026

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.garmevik.mundial2026.data.MatchListItem
import com.garmevik.mundial2026.data.MatchListState
import com.garmevik.mundial2026.data.StadiumRepository
import com.garmevik.mundial2026.data.UserSessionState
import com.garmevik.mundial2026.ui.screen.BadgesScreen
import com.garmevik.mundial2026.ui.screen.BetHistoryScreen
import com.garmevik.mundial2026.ui.screen.CreditsScreen
import com.garmevik.mundial2026.ui.screen.DeleteAccountScreen
import com.garmevik.mundial2026.ui.screen.ErrorScreen
import com.garmevik.mundial2026.ui.screen.FullScheduleScreen
import com.garmevik.mundial2026.ui.screen.GroupsScreen
import com.garmevik.mundial2026.ui.screen.HomeScreen
import com.garmevik.mundial2026.ui.screen.KnockoutStageScreen
import com.garmevik.mundial2026.ui.screen.LoadingScreen
import com.garmevik.mundial2026.ui.screen.LoginScreen
import com.garmevik.mundial2026.ui.screen.MatchDetailsScreen
import com.garmevik.mundial2026.ui.screen.NotificationsScreen
import com.garmevik.mundial2026.ui.screen.ProfileScreen
import com.garmevik.mundial2026.ui.screen.RankingScreen
import com.garmevik.mundial2026.ui.screen.ScorersScreen
import com.garmevik.mundial2026.ui.screen.SettingsScreen
import com.garmevik.mundial2026.ui.screen.StadiumDetailScreen
import com.garmevik.mundial2026.ui.screen.StadiumsListScreen
import com.garmevik.mundial2026.ui.screen.TournamentInfoScreen
import com.garmevik.mundial2026.viewModel.AuthViewModel
import com.garmevik.mundial2026.viewModel.MatchScheduleViewModel
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption

/**
 * One NavController is remembered here and reused by whichever NavHost the session state selects.
 * Only the main graph receives startType and startTargetId.
 */
@Composable
fun Mundial2026App(
    authViewModel: AuthViewModel,
    modifier: Modifier = Modifier,
    startType: String?,
    startTargetId: String?
) {
    val navController = rememberNavController()
    // collectAsState recomposes on each session emission, so a change of session state swaps the
    // whole screen tree without any explicit navigation call.
    val sessionState by authViewModel.sessionState.collectAsState()

    when (val state = sessionState) {
        is UserSessionState.Loading -> { LoadingScreen() }

        is UserSessionState.NotLoggedIn -> {
            // The login graph has only the LOGIN destination, and no route leads out of it.
            // Leaving it depends on sessionState changing to Guest or LoggedIn.
            NavHost(navController, startDestination = "LOGIN") {
                // The NavController's context is passed on because the Credential Manager request
                // in authNavGraph needs a Context.
                authNavGraph(authViewModel, navController.context)
            }
        }

        is UserSessionState.Guest, is UserSessionState.LoggedIn -> {
            // Guest and LoggedIn share one graph, and the concrete state is passed down so
            // destinations can tell them apart.
            MainAppNavHost(
                navController = navController,
                authViewModel = authViewModel,
                sessionState = state,
                startType = startType,
                startTargetId = startTargetId
            )
        }

        is UserSessionState.Error -> {
            // onRetry only calls retrySession, and this screen stays until sessionState emits
            // another state.
            ErrorScreen(
                message = state.message,
                onRetry = { authViewModel.retrySession() }
            )
        }
    }
}

/**
 * Declares every destination reachable after login or guest entry, as string routes under a HOME
 * start. Screens receive onNavigate and can push any route string declared here.
 */
@Composable
fun MainAppNavHost(
    navController: NavHostController,
    authViewModel: AuthViewModel,
    sessionState: UserSessionState,
    startType: String?,
    startTargetId: String?
) {
    val isGuest = sessionState is UserSessionState.Guest
    // This is null for guests, and that null is what reaches the screens and placeBet as the user
    // id.
    val currentUserId = (sessionState as? UserSessionState.LoggedIn)?.user?.uid

    // viewModel() is resolved outside the NavHost, so it is scoped to the enclosing owner and not
    // to a back-stack entry. Every destination below therefore shares this one instance.
    val scheduleViewModel: MatchScheduleViewModel = viewModel()

    val dbNotifications by authViewModel.notifications.collectAsState()
    // This counts notifications whose read flag is false. For example, 5 notifications with 2 read
    // give 3, which is shown on HOME.
    val unreadCount = dbNotifications.count { !it.read }

    // The start intent is handled only once, also across configuration changes
    var isIntentHandled by rememberSaveable { mutableStateOf(false) }

    // The effect runs after composition, once the NavHost below has its graph, and pushes the
    // target on top of HOME. Pressing back from the target therefore returns to HOME.
    LaunchedEffect(startType, startTargetId) {
        if (!isIntentHandled && startType != null) {
            // A MATCH start without a target id navigates nowhere. It is still marked handled
            // below.
            if (startType == "MATCH") {
                if (startTargetId != null) {
                    navController.navigate("MATCH_DETAILS/$startTargetId")
                }
            } else if (startType == "BADGE") {
                navController.navigate("BADGES_SHOWCASE")
            }
            // The flag is set for any non-null startType, including unrecognised ones, so the
            // start intent is never re-applied after recreation.
            isIntentHandled = true
        }
    }

    // The effect runs on first composition and again whenever the user id changes, for example
    // from null as a guest to a uid after sign-in.
    LaunchedEffect(currentUserId) {
        scheduleViewModel.onSessionChanged(currentUserId)
    }

    NavHost(navController, startDestination = "HOME") {

        composable("HOME") {
            // onLoginClick only calls exitGuestMode; HOME does not navigate by itself.
            HomeScreen(
                isGuest = isGuest,
                onNavigate = { route -> navController.navigate(route) },
                userId = currentUserId,
                unreadCount = unreadCount,
                scheduleViewModel = scheduleViewModel,
                onLoginClick = { authViewModel.exitGuestMode() }
            )
        }

        composable("SCHEDULE") {
            FullScheduleScreen(
                onBack = { navController.popBackStack() },
                onNavigate = { route -> navController.navigate(route) },
                userId = currentUserId,
                scheduleViewModel = scheduleViewModel
            )
        }

        composable("GROUPS") {
            GroupsScreen(
                onBackClicked = { navController.popBackStack() },
                onNavigate = { route -> navController.navigate(route) },
                currentUserId = currentUserId,
                viewModel = scheduleViewModel
            )
        }

        composable("KNOCKOUT") {
            KnockoutStageScreen(
                onBack = { navController.popBackStack() },
                onNavigate = { route -> navController.navigate(route) },
                userId = currentUserId,
                scheduleViewModel = scheduleViewModel
            )
        }

        composable("RANKING") {
            // For guests, actions blocked on the ranking screen are routed to exitGuestMode.
            RankingScreen(
                onBackClicked = { navController.popBackStack() },
                isGuest = isGuest,
                onBlockedClick = {authViewModel.exitGuestMode() },
                currentUserId = currentUserId
            )
        }

        composable("PROFILE") {
            // Both logout paths, here and in SETTINGS, clear local bets before calling signOut, so
            // bets held in the shared view model are dropped before the session ends.
            ProfileScreen(
                authViewModel = authViewModel,
                onBack = { navController.popBackStack() },
                sessionState = sessionState,
                onLoginClick = { authViewModel.exitGuestMode() },
                onLogoutClick = {
                    scheduleViewModel.clearAllLocalBets()
                    authViewModel.signOut()
                },
                onSettings = { navController.navigate("SETTINGS") },
                updateProfile = { first, last -> authViewModel.updateProfile(first, last) },
                onHistoryClick = { navController.navigate("HISTORY") },
                onBadgesClick = { navController.navigate("BADGES_SHOWCASE") }
            )
        }

        composable("STADIUMS") {
            // Stadiums come straight from StadiumRepository.stadiumList, not from the schedule
            // view model.
            StadiumsListScreen(
                stadiums = StadiumRepository.stadiumList,
                onBackClicked = { navController.popBackStack() },
                onStadiumClicked = { id -> navController.navigate("STADIUM_DETAIL/$id") }
            )
        }

        composable(
            route = "STADIUM_DETAIL/{stadiumId}",
            arguments = listOf(navArgument("stadiumId") { type = NavType.StringType })
        ) { entry ->
            val stadiumId = entry.arguments?.getString("stadiumId")
            // A missing argument gives a null id, and that finds no stadium just as an unknown id
            // does.
            val stadium = StadiumRepository.stadiumList.find { it.id == stadiumId }
            if (stadium != null) {
                StadiumDetailScreen(
                    stadium = stadium,
                    viewModel = scheduleViewModel,
                    currentUserId = currentUserId,
                    onNavigate = { route -> navController.navigate(route) },
                    onBackClicked = { navController.popBackStack() }
                )
            } else {
                // Here "retry" only pops back, since retrying the same lookup would fail again.
                ErrorScreen(message = "Nie znaleziono stadionu", onRetry = { navController.popBackStack() })
            }
        }

        composable("SETTINGS") {
            // The current user is read from the live session flow, so a preference change
            // re-renders these switches.
            val currentSessionState by authViewModel.sessionState.collectAsState()
            val currentUser = (currentSessionState as? UserSessionState.LoggedIn)?.user
            // pointsAndBadges defaults to true when there is no user (guests) or the key is
            // absent, while liveMatches below defaults to false. The two toggles go through
            // different view model calls.
            val isAlertEnabled = currentUser?.notificationPreferences?.get("pointsAndBadges") ?: true
            SettingsScreen(
                onBackClicked = { navController.popBackStack() },
                onAboutClicked = { navController.navigate("CREDITS") },
                onLogoutClicked = {
                    scheduleViewModel.clearAllLocalBets()
                    authViewModel.signOut()
                },
                onDeleteAccountClicked = { navController.navigate("DeleteAccount") },
                pointsAndBadgesAlerts = isAlertEnabled,
                onPointsAndBadgesAlertsToggle = { newValue ->
                    authViewModel.updateNotificationPreference("pointsAndBadges", newValue)
                },
                isLiveMatchesAlertsEnabled = currentUser?.notificationPreferences?.get("liveMatches") ?: false,
                onLiveMatchesAlertsToggle = { newValue ->
                    authViewModel.updateLiveMatchTopicPreference(newValue)
                }
            )
        }

        composable("CREDITS") {
            CreditsScreen(onBackClicked = { navController.popBackStack() })
        }

        // This mixed-case route must match the "DeleteAccount" string navigated to from SETTINGS.
        composable("DeleteAccount") {
            // The context is captured here for the Toast. onAccountDeleted does no navigation of
            // its own, only clearing bets and showing the message.
            val context = navController.context
            DeleteAccountScreen(
                onBackClicked = { navController.popBackStack() },
                onAccountDeleted = {
                    scheduleViewModel.clearAllLocalBets()
                    Toast.makeText(context, "Konto zostało pomyślnie usunięte.", Toast.LENGTH_LONG).show()
                },
                authViewModel = authViewModel
            )
        }

        composable("TOURNAMENT_INFO") {
            TournamentInfoScreen(
                onBackClicked = { navController.popBackStack() },
                viewModel = scheduleViewModel
            )
        }

        composable("MATCH_DETAILS/{matchId}") { entry ->
            val matchId = entry.arguments?.getString("matchId") ?: return@composable
            val matchState by scheduleViewModel.matchState.collectAsState()
            val liveScores by scheduleViewModel.liveScores.collectAsState()
            val allBets by scheduleViewModel.bets.collectAsState()
            // A match is found only when matchState is Success. The code keeps the MatchItem
            // entries, unwraps each match and searches by id. If the state is still loading or the
            // id is unknown, nothing is rendered.
            val matchSchedule = (matchState as? MatchListState.Success)?.items
                ?.filterIsInstance<MatchListItem.MatchItem>()?.map { it.match }
                ?.find { it.matchId == matchId }
            if (matchSchedule != null) {
                // Live scores and bets are maps keyed by match id, so a match with no score or bet
                // yet receives null. placeBet receives currentUserId, which is null for guests.
                MatchDetailsScreen(
                    match = matchSchedule,
                    liveScoreData = liveScores[matchId],
                    initialBet = allBets[matchId],
                    onPlaceBet = { home, away, advancingTeam -> scheduleViewModel.placeBet(matchId, home, away, advancingTeam, currentUserId) },
                    onBackClicked = { navController.popBackStack() }
                )
            }
        }

        composable("HISTORY") {
            // History reads the same matchState and bets flows as MATCH_DETAILS, so bets placed
            // there show up here without reloading.
            val matchState by scheduleViewModel.matchState.collectAsState()
            val userBets by scheduleViewModel.bets.collectAsState()
            BetHistoryScreen(
                matchState = matchState, bets = userBets,
                onBack = { navController.popBackStack() }
            )
        }

        composable("SCORERS") {
            // Scorers come from the shared view model's topScorers flow, collected only while this
            // destination is composed.
            val topScorers by scheduleViewModel.topScorers.collectAsState()
            ScorersScreen(onBack = { navController.popBackStack() }, ranking = topScorers)
        }

        composable("BADGES_SHOWCASE") {
            // Badges come from the sessionState parameter. Guests, and users with no unlocked
            // badges, get an empty map.
            val unlockedBadges = (sessionState as? UserSessionState.LoggedIn)?.user?.unlockedBadges ?: emptyMap()
            BadgesScreen(
                userUnlockedBadges = unlockedBadges,
                onBackClick = { navController.popBackStack() }
            )
        }

        composable("NOTIFICATIONS") {
            // The list is the same notifications flow that drives the unread count on HOME.
            val notifications by authViewModel.notifications.collectAsState()
            NotificationsScreen(
                notifications = notifications,
                onClearAll = { authViewModel.deleteAllNotifications() },
                onDeleteNotification = { id -> authViewModel.deleteNotification(id) },
                onNotificationClicked = { note ->
                    if (!note.read) { authViewModel.markNotificationAsRead(note.id) }
                    when (note.type) {
                        "BADGE" -> navController.navigate("BADGES_SHOWCASE")
                        "MATCH" -> note.targetId?.let { id -> navController.navigate("MATCH_DETAILS/$id") }
                    }
                },
                onBackClicked = { navController.popBackStack() }
            )
        }
    }
}
/**
 * Adds the LOGIN destination to a graph. For Google sign-in, each click builds a fresh Credential
 * Manager and a GetCredentialRequest with a Sign in with Google option, keyed by the web client id
 * string resource. The request, the manager and the context are then handed to signInWithGoogle.
 * Guest login is a single call on the view model.
 */
fun NavGraphBuilder.authNavGraph(
    authViewModel: AuthViewModel,
    context: Context
) {
    composable("LOGIN") {
        LoginScreen(
            onLoginAsGuestClicked = { authViewModel.loginAsGuest() },
            onGoogleLoginClicked = {
                val credentialManager = CredentialManager.create(context)
                val googleOption = GetSignInWithGoogleOption.Builder(context.getString(R.string.web_client_id)).build()
                val googleRequest = GetCredentialRequest.Builder().addCredentialOption(googleOption).build()
                authViewModel.signInWithGoogle(credentialManager, googleRequest, context)
            }
        )
    }
}
