package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.Badge
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.AdRemoteConfig
import com.jalbera.autoclickerfree.common.AppScreen
import com.jalbera.autoclickerfree.common.Dimens
import com.jalbera.autoclickerfree.common.TEST_BAR_TITLE
import com.jalbera.autoclickerfree.common.TEST_NAV_OPEN
import com.jalbera.autoclickerfree.common.UpdateStatus
import com.jalbera.autoclickerfree.common.Utils
import com.jalbera.autoclickerfree.helper.ReviewHelper
import com.jalbera.autoclickerfree.ui.components.DefaultDivider
import com.jalbera.autoclickerfree.ui.components.LocalDrawerState
import com.jalbera.autoclickerfree.ui.components.LocalNavController
import com.jalbera.autoclickerfree.ui.components.LocalSnackbarHostState
import com.jalbera.autoclickerfree.ui.components.LocalSnackbarScope
import com.jalbera.autoclickerfree.ui.components.ShowRateAppSheet
import com.jalbera.autoclickerfree.ui.components.rememberNavigationClickHandler
import kotlinx.coroutines.launch

/**
 * Compose 版主界面：持有导航控制器、抽屉状态与 Snackbar 状态，并通过 CompositionLocal 向下提供。
 */
@Composable
fun MainScreenV2() {
    // The nav controller, drawer state, snackbar host and scope are created once here and passed
    // down through CompositionLocalProvider below, so every child reading the Local* values shares
    // these same instances instead of making its own.
    val navController = rememberNavController()
    // The drawer starts closed; MainTopAppBar opens it through LocalDrawerState, and
    // DrawerItemList closes it again before navigating.
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    // remember keeps one host across recompositions, so snackbars shown through
    // LocalSnackbarHostState reach the same host that MainScaffold hands to SnackbarHost.
    val snackbarHostState = remember { SnackbarHostState() }
    // This scope is tied to MainScreenV2's place in composition, so coroutines launched in it
    // through LocalSnackbarScope are cancelled once this screen leaves composition.
    val snackbarScope = rememberCoroutineScope()

    // 抽屉是否曾经打开过，用于延迟创建抽屉内容
    val hasDrawerBeenOpened = remember { mutableStateOf(false) }

    // 抽屉首次打开后置为 true，之后不再重置
    LaunchedEffect(drawerState.isOpen) {
        // The effect is keyed on isOpen, so it restarts on every open and every close, but only
        // the open case writes the flag; closing never sets it back to false.
        if (drawerState.isOpen) {
            hasDrawerBeenOpened.value = true
        }
    }

    // The four locals are set here, above both the drawer and the scaffold, so the drawer items,
    // bars and NavHost all resolve to the same controller and drawer state.
    CompositionLocalProvider(
        LocalNavController provides navController,
        LocalDrawerState provides drawerState,
        LocalSnackbarHostState provides snackbarHostState,
        LocalSnackbarScope provides snackbarScope,
    ) {
        // The drawerState passed here is the same object provided as LocalDrawerState, so open()
        // and close() calls made by the top bar and drawer items move this drawer.
        ModalNavigationDrawer(
            drawerState = drawerState,
            // 抽屉打开前只放空占位，首次打开后才组合完整内容并保留
            // The isOpen check covers the first open, before the effect above has set the flag.
            // After that, the flag keeps the full content composed even once the drawer closes.
            drawerContent = { MainDrawerSlot(drawerState, hasDrawerBeenOpened) },
        ) {
            // MainScaffold is composed inside the provider block, which is why its top bar, bottom
            // bar and content can read the locals without taking parameters.
            MainScaffold()
        }
    }
}

/**
 * App 版本号行：始终显示版本号；仅在 [UpdateStatus.AVAILABLE] 时可点击跳转商店并显示角标。
 */
@Composable
internal fun AppVersionInfo() {
    // collectAsState subscribes to the remote config flow, and each new updateStatus recomposes
    // this row, so the click handling and badge follow the latest value.
    val updateStatus by AdRemoteConfig.updateStatus.collectAsState()
    val context = LocalContext.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Dimens.paddingMini)
            .padding(bottom = Dimens.sectionHeight)
            .clickable(enabled = updateStatus == UpdateStatus.AVAILABLE) {
                // The status is checked again when the click runs, because the delegated
                // updateStatus is read from its State at that moment rather than taken from the
                // value seen at composition.
                if (updateStatus == UpdateStatus.AVAILABLE) {
                    ReviewHelper.launchStoreFallback(context)
                }
            },
        contentAlignment = Alignment.TopStart,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The version name is fetched from Utils with the current context on each composition
            // of this text.
            Text(
                text = "Version ${Utils.getAppVersionName(context)}",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // 有新版本时在版本号后显示角标
            if (updateStatus == UpdateStatus.AVAILABLE) {
                Spacer(Modifier.width(Dimens.spacingSmall))
                // The badge gets the error colour and an empty content lambda, so it shows no text
                // or count next to the version.
                Badge(containerColor = MaterialTheme.colorScheme.error) { }
            }
        }
    }
}

/**
 * 主界面预览。
 */
@Preview(
    name = "主页面窗口 (Compose版本)",
    showBackground = true,
    widthDp = 360,
    heightDp = 740,
)
@Composable
fun DefaultPreview() {
    MainScreenV2()
}

/**
 * Drawer 头部：显示应用名称，点击后弹出评分对话框。
 */
@Composable
internal fun DrawerHeader() {
    // The flag is held with plain remember in this composable, so the sheet closes if this header
    // leaves composition or is recreated.
    var showRateDialogFlag by remember { mutableStateOf(false) }

    Text(
        text = stringResource(id = R.string.app_name),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Dimens.spacingMedium)
            .padding(top = Dimens.sectionHeight, bottom = Dimens.spacingMedium)
            .clickable(
                onClick = { showRateDialogFlag = true },
            ),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.headlineSmall,
    )

    // A context and a coroutine scope are obtained only while the sheet is in composition.
    if (showRateDialogFlag) {
        val context = LocalContext.current
        val coroutineScope = rememberCoroutineScope()
        // Dismissing records the refusal through ReviewHelper before hiding the sheet; confirming
        // starts rateAppStore in a coroutine and hides the sheet at once without waiting for that
        // call.
        ShowRateAppSheet(
            onDismiss = {
                ReviewHelper.userDismissedReviewPrompt(context)
                showRateDialogFlag = false
            },
            onConfirm = {
                coroutineScope.launch {
                    rateAppStore(context)
                }
                showRateDialogFlag = false
            },
        )
    }
}

/**
 * Drawer 项清单：上下两组页面入口，中间以分割线隔开；点击时关闭抽屉并导航。
 */
@Composable
internal fun DrawerItemList() {
    // With no nav controller provided, the list renders nothing; MainScreenV2 always provides one.
    val navController = LocalNavController.current ?: return
    // Unlike the nav controller, the drawer state is used without a null check, so a value must be
    // provided for LocalDrawerState.
    val drawerState = LocalDrawerState.current
    // close() on the drawer state is a suspend call, so item clicks launch it in this scope.
    val scope = rememberCoroutineScope()

    // One handler built from the nav controller serves both groups of items through its navigate
    // call.
    val onDrawerItemClick = rememberNavigationClickHandler(navController)

    // Vertical scrolling lets all seven items stay reachable when the drawer is shorter than the
    // list, for example in landscape.
    val scrollState = rememberScrollState()

    // 把页面分组，以便在中间插入分割线。
    val topScreens = listOf(AppScreen.MAIN, AppScreen.DIRECTORY, AppScreen.SETTING, AppScreen.APPEARANCE)
    // The top group holds the same four screens, in the same order, as the list in
    // MainBottomAppBar.
    val bottomScreens = listOf(AppScreen.AUTH, AppScreen.DOCUMENT, AppScreen.PROBLEM)

    // The current back stack entry is observed as State, so each navigation recomposes the list
    // and moves the highlight.
    val currentBackStackEntry by navController.currentBackStackEntryAsState()
    // derivedStateOf passes on only changes of the route string; a null entry or route gives null
    // here, so no item is highlighted, unlike the bottom bar, which falls back to its first
    // screen.
    val currentRoute by remember {
        derivedStateOf { currentBackStackEntry?.destination?.route }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(scrollState),
    ) {
        // An item is highlighted when the route equals its enum name; a route of "SETTING"
        // highlights AppScreen.SETTING, which relies on the graph using enum names as routes.
        topScreens.forEach { screen ->
            val isSelected = currentRoute == screen.name
            // The drawer close is launched, not awaited, so navigate runs right away while the
            // drawer is still animating shut.
            LightweightDrawerItem(
                screen = screen,
                isSelected = isSelected,
                onClick = {
                    scope.launch { drawerState.close() }
                    onDrawerItemClick.navigate(screen)
                },
            )
        }
        // The divider is the only break between the two groups; both are rendered with the same
        // item composable.
        DefaultDivider()
        bottomScreens.forEach { screen ->
            val isSelected = currentRoute == screen.name
            LightweightDrawerItem(
                screen = screen,
                isSelected = isSelected,
                onClick = {
                    scope.launch { drawerState.close() }
                    onDrawerItemClick.navigate(screen)
                },
            )
        }
    }
}

/**
 * 轻量级 Drawer 项：用 [Row] + clickable 实现。
 *
 * ### 外观
 * 选中：`secondaryContainer` 填充背景 + `onSecondaryContainer` 图标与文字；圆角 28dp。
 * 未选中：透明背景 + `onSurfaceVariant` 图标与文字。
 */
@Composable
private fun LightweightDrawerItem(
    screen: AppScreen,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    // Selection changes both the fill and the content colour, and unselected items have a
    // transparent background.
    val backgroundColor = if (isSelected) MaterialTheme.colorScheme.secondaryContainer
                          else Color.Transparent
    val contentColor = if (isSelected) MaterialTheme.colorScheme.onSecondaryContainer
                       else MaterialTheme.colorScheme.onSurfaceVariant

    // clip comes before background so the fill takes the 28dp rounded shape, and clickable comes
    // after padding, so the horizontal padding at both ends does not respond to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(Dimens.defaultHeight)
            .clip(RoundedCornerShape(28.dp))
            .background(backgroundColor)
            .padding(horizontal = Dimens.paddingMini)
            .clickable(
                onClick = onClick,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // contentDescription is null because the text label next to the icon names the item.
        Icon(
            imageVector = getIconForScreen(screen),
            contentDescription = null,
            modifier = Modifier.size(Dimens.iconSizeSmall),
            tint = contentColor,
        )
        Spacer(modifier = Modifier.width(Dimens.paddingMini))
        // A single line keeps every item at Dimens.defaultHeight no matter how long the translated
        // label is.
        Text(
            text = getLabelForScreen(screen),
            color = contentColor,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * 底部导航栏：仅当当前路由属于底栏页面时显示。
 */
@Composable
internal fun MainBottomAppBar() {
    // As in the drawer list, the bar draws nothing if no nav controller is provided.
    val navController = LocalNavController.current ?: return
    val screens = listOf(AppScreen.MAIN, AppScreen.DIRECTORY, AppScreen.SETTING, AppScreen.APPEARANCE)

    val currentBackStackEntry by navController.currentBackStackEntryAsState()
    // route 取不到时用首项作为当前路由
    val currentRoute by remember {
        // Before any back stack entry exists, the route falls back to the first screen's name,
        // "MAIN", so the bar shows with the home item selected on the first frame.
        derivedStateOf { currentBackStackEntry?.destination?.route ?: screens.first().name }
    }

    // 当前路由在底栏页面之内才显示
    val showBottomBar by remember { derivedStateOf { screens.any { it.name == currentRoute } } }
    // The bar shows only on its own four screens; a route such as "AUTH" or "PROBLEM" hides it
    // entirely.
    if (showBottomBar) {
        // The click handler is only built while the bar is visible.
        val onBottomNavItemClick = rememberNavigationClickHandler(navController)
        NavigationBar(
            modifier = Modifier.navigationBarsPadding(),
        ) {
            screens.forEach { screen ->
                val isSelected = currentRoute == screen.name
                // Remembering the lambda under screen and handler keys keeps its identity stable
                // across recompositions, so NavigationBarItem does not receive a new onClick on
                // every pass.
                val onClick = remember(screen, onBottomNavItemClick) {
                    { onBottomNavItemClick.navigate(screen) }
                }
                // Only the icon and indicator colours are overridden here; label colours keep the
                // NavigationBarItemDefaults values.
                NavigationBarItem(
                    selected = isSelected,
                    onClick = onClick,
                    icon = {
                        Icon(
                            modifier = Modifier.size(Dimens.iconSizeSmall),
                            imageVector = getIconForScreen(screen),
                            contentDescription = null,
                        )
                    },
                    // 供 UI 测试定位各底栏项
                    modifier = Modifier.testTag("BottomNavItem_${screen.name}"),
                    label = {
                        Text(
                            text = getLabelForScreen(screen),
                            style = MaterialTheme.typography.labelMedium,
                            maxLines = 1,
                        )
                    },
                    colors = NavigationBarItemDefaults.colors(
                        selectedIconColor = MaterialTheme.colorScheme.onSecondaryContainer,
                        indicatorColor = MaterialTheme.colorScheme.secondaryContainer,
                        unselectedIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
                    ),
                )
            }
        }
    }
}

/**
 * 抽屉内容：宽度最多为屏幕宽度的 80%。
 */
@Composable
internal fun MainDrawerContent() {
    // The cap is 80% of the configuration's screen width; a 360dp wide screen gives a 288dp
    // maximum, and widthIn only caps the width, it never widens the sheet.
    val width = LocalConfiguration.current.screenWidthDp.dp * 0.8f
    ModalDrawerSheet(
        modifier = Modifier
            .widthIn(max = width),
        content = ComposableSingletonsMainScreen.drawerSheetContent,
    )
}

/**
 * 抽屉从未打开过时使用的空占位，宽度与 [MainDrawerContent] 相同。
 */
@Composable
internal fun MainDrawerContentEmpty() {
    // The same 80% cap as MainDrawerContent keeps the placeholder and the full sheet the same
    // maximum width.
    val width = LocalConfiguration.current.screenWidthDp.dp * 0.8f
    ModalDrawerSheet(modifier = Modifier.widthIn(max = width)) {
        // The Spacer has no size, so the placeholder sheet shows only its own surface.
        Spacer(modifier = Modifier)
    }
}

/**
 * 顶部应用栏：标题随当前路由变化；左侧按钮打开抽屉；主页时右侧显示帮助按钮。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun MainTopAppBar() {
    val context = LocalContext.current
    // The nav controller may be null here; the title and actions use ?. and fall back to the
    // "MAIN" route instead of returning early.
    val navController = LocalNavController.current
    val drawerState = LocalDrawerState.current
    val scope = rememberCoroutineScope()

    // The title and actions lambdas each observe the back stack on their own, so both update when
    // the route changes.
    CenterAlignedTopAppBar(
        title = {
            val currentBackStackEntry = navController?.currentBackStackEntryAsState()?.value
            val currentRoute = currentBackStackEntry?.destination?.route ?: "MAIN"
            val screen = AppScreen.fromRoute(currentRoute)
            Text(
                text = stringResource(id = screen.titleRes),
                // 供 UI 测试读取当前标题
                modifier = Modifier.testTag(TEST_BAR_TITLE),
            )
        },
        navigationIcon = {
            IconButton(
                onClick = { scope.launch { drawerState.open() } },
                modifier = Modifier.testTag(TEST_NAV_OPEN),
                content = {
                    Icon(
                        imageVector = ImageVector.vectorResource(id = R.drawable.ic_directory),
                        contentDescription = stringResource(R.string.jalbera_desc_open),
                    )
                },
            )
        },
        actions = {
            val currentBackStackEntry = navController?.currentBackStackEntryAsState()?.value
            val currentRoute = currentBackStackEntry?.destination?.route ?: "MAIN"
            if (currentRoute == "MAIN") {
                // The help button appears only when the route is "MAIN", or when there is no entry
                // yet and the fallback gives "MAIN"; on every other screen the actions slot is
                // empty.
                IconButton(
                    onClick = { mainTopAppBarInfoClick(context) },
                    content = {
                        Icon(
                            imageVector = ImageVector.vectorResource(id = R.drawable.ic_circle_help),
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.primary,
                        )
                    },
                )
            }
        },
    )
}

@Composable
internal fun getIconForScreen(screen: AppScreen): ImageVector {
    // As an expression, this when must cover every AppScreen constant with no else branch, so a
    // new screen fails to compile until it has an icon here.
    return when (screen) {
        // Only MAIN and SETTING use the built-in Icons set; the others load drawables through
        // vectorResource, which is why this function must be @Composable.
        AppScreen.MAIN -> Icons.Rounded.Home
        AppScreen.SETTING -> Icons.Rounded.Settings
        AppScreen.DIRECTORY -> ImageVector.vectorResource(id = R.drawable.home_script_folder)
        AppScreen.AUTH -> ImageVector.vectorResource(id = R.drawable.round_accessibility_new_24)
        AppScreen.APPEARANCE -> ImageVector.vectorResource(id = R.drawable.round_color_lens_24)
        AppScreen.PROBLEM -> ImageVector.vectorResource(id = R.drawable.ic_so_faq)
        AppScreen.DOCUMENT -> ImageVector.vectorResource(id = R.drawable.ic_alert_circle)
    }
}

@Composable
internal fun getLabelForScreen(screen: AppScreen): String {
    // Every branch calls stringResource, so labels follow the current locale and the when, like
    // the icon mapping, must cover every AppScreen constant.
    return when (screen) {
        AppScreen.MAIN -> stringResource(R.string.jalbera_home_btn)
        AppScreen.SETTING -> stringResource(R.string.jalbera_setting_title)
        AppScreen.DIRECTORY -> stringResource(R.string.jalbera_directory_btn)
        AppScreen.AUTH -> stringResource(R.string.jalbera_auth_btn)
        AppScreen.APPEARANCE -> stringResource(R.string.jalbera_appearance_btn)
        AppScreen.PROBLEM -> stringResource(R.string.jalbera_problem_title)
        AppScreen.DOCUMENT -> stringResource(R.string.jalbera_document_btn)
    }
}

/** [MainScreenV2] 的 Scaffold 块（ModalNavigationDrawer 内层）。 */
@Composable
internal fun MainScaffold() {
    // If no snackbar host is provided, the snackbarHost slot stays empty and no snackbars can
    // appear.
    val snackbarHost = LocalSnackbarHostState.current
    // Scaffold lays out the top and bottom bars and passes their sizes to the content as
    // innerPadding; when the bottom bar hides, that padding shrinks.
    Scaffold(
        topBar = { MainTopAppBar() },
        bottomBar = { MainBottomAppBar() },
        snackbarHost = { snackbarHost?.let { SnackbarHost(hostState = it) } },
        containerColor = MaterialTheme.colorScheme.surface,
    ) { innerPadding ->
        MainScreenContent(Modifier.padding(innerPadding))
    }
}

/** [MainScreenV2] 的内容区域，承载 [NavHost]；需要 LocalNavController。 */
@Composable
internal fun MainScreenContent(modifier: Modifier) {
    // Without a nav controller no NavHost is built, so the content area stays empty.
    val navController = LocalNavController.current
    if (navController == null) return
    // The extra horizontal and vertical padding is added inside the Scaffold's innerPadding, so
    // every destination gets both insets.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = Dimens.paddingMini)
            .padding(vertical = Dimens.spacingSmall),
    ) {
        // The start destination "MAIN" matches the fallback route used by the top bar and bottom
        // bar, so the graph built by mainScreenNavGraph must register a "MAIN" route.
        NavHost(navController = navController, startDestination = "MAIN") {
            mainScreenNavGraph()
        }
    }
}
