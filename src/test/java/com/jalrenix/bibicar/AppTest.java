package com.jalrenix.bibicar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalrenix.bibicar.activity.BaseActivity;
import com.jalrenix.bibicar.activity.HomeActivity;
import com.jalrenix.bibicar.activity.SplashActivity;
import com.jalrenix.bibicar.manager.DataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

/**
 * Runs the app under Robolectric against the API server stand-in, started once per sandbox on a
 * free port. Tests start from SplashActivity, as a user does; the activities the app opens are
 * kept on a stack, so that covering and returning run their lifecycle as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Started once and shared by every test in this sandbox, so its users and orders outlive each
     * test; tests log in with a fresh number from newMobile to keep their users apart.
     */
    protected static ApiServer server;
    private static int sUsers;
    private final ArrayDeque<ActivityController<? extends Activity>> mStack = new ArrayDeque<>();

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port.
            server = new ApiServer(0);
            // The app reads its base URL from this property.
            System.setProperty("bibicar.base_url", server.baseUrl());
            // The standard Java proxy properties send the app's plain HTTP requests to this
            // server, whatever host they name.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }

    /** Closes the activities left open, so that no window of this test draws during the next. */
    @After
    public void closeActivities() {
        // The top activity is closed first. A controller that is already stopped throws on pause,
        // and then it is only destroyed.
        while (!mStack.isEmpty()) {
            ActivityController<? extends Activity> controller = mStack.pop();
            controller.get().finish();
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyStopped) {
                controller.destroy();
            }
        }
        // Runs what the closed activities posted now, not during the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, while replies come in from the network. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The last toast usually names the error the app showed.
        if (!waitFor(condition, 15000)) throw new AssertionError("timed out waiting; last toast: " + lastToast());
    }

    private static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        // Wall-clock deadline. The condition is checked once more after each idle, so a result
        // posted before the deadline is still seen.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            if (System.currentTimeMillis() > end) return false;
            // Gives the network threads time to post their replies.
            Thread.sleep(10);
        }
    }

    /** Lets time pass on the main looper. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts SplashActivity, grants what it asks for, and follows it to HomeActivity. */
    protected HomeActivity launch() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(splash.get()).getLastRequestedPermission();
        // Null when the splash asked for nothing, and then there is nothing to answer.
        if (request != null) {
            shadowOf(splash.get().getApplication()).grantPermissions(request.requestedPermissions);
            // One result per requested permission, all granted.
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            splash.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull(next);
        // Drains the other started intents, so none is left to be taken later as a page opened.
        while (shadowOf(splash.get()).getNextStartedActivity() != null) {
            // the permission request, which the lines above have answered
        }
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();
        // The splash registers the device. Home is opened only once the identifier has come back.
        waitFor(() -> !DataManager.getInstance().getDeviceIdentifier().isEmpty());
        // A second launch in the same test closes the first home first, so the stack then holds
        // only the new one.
        closeActivities();
        mStack.push(Robolectric.buildActivity(HomeActivity.class, next).setup());
        shadowOf(Looper.getMainLooper()).idle();
        return (HomeActivity) top();
    }

    /** Rebuilds the top activity from its saved state, as a configuration change does. */
    protected Activity recreate() {
        // Needs a launched activity; the stack must not be empty.
        mStack.peek().recreate();
        shadowOf(Looper.getMainLooper()).idle();
        return top();
    }

    protected Activity top() {
        return mStack.peek().get();
    }

    /** Follows the page that the top activity has just opened with gotoPager. */
    protected BaseActivity openedPage() {
        Intent intent = shadowOf(top()).getNextStartedActivity();
        assertNotNull("no page was opened", intent);
        // The page is set up first, then the one below is paused and stopped as a covered activity
        // is; settle restarts it.
        ActivityController<? extends Activity> below = mStack.peek();
        // Every page is a BaseActivity; the intent names the fragment it shows.
        ActivityController<BaseActivity> page = Robolectric.buildActivity(BaseActivity.class, intent).setup();
        below.pause().stop();
        mStack.push(page);
        shadowOf(Looper.getMainLooper()).idle();
        return page.get();
    }

    /** Closes the finished activities on top and returns to the one below them. */
    protected Activity settle() {
        boolean closed = false;
        // The bottom activity is never closed here, even when it is finishing.
        while (mStack.size() > 1 && mStack.peek().get().isFinishing()) {
            mStack.pop().pause().stop().destroy();
            closed = true;
        }
        // Only an activity that was stopped by openedPage is restarted and resumed.
        if (closed) mStack.peek().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return top();
    }

    /** A finger drag across the view, from one point to another. */
    protected static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // All three events share one down time and are 50 ms apart, with a single move, so the
        // view sees one jump from start to end.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View view) {
        // Fails here, with a clear message, when the id is not in the top activity.
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(int id) {
        click(top().findViewById(id));
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    protected void type(int id, String text) {
        ((TextView) top().findViewById(id)).setText(text);
    }

    protected String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lays the list out on a real screen size and gives its row at the position. */
    protected static View row(RecyclerView list, int position) {
        // Without the measure and layout at 1080×1920 the list binds no rows, and no holder exists
        // for the position.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    protected static String newMobile() {
        // A fresh 11-digit number per call, e.g. call 1 with nanoTime % 1000 = 345 gives
        // 13900000000 + 1 + 345000 = 13900345001.
        return String.valueOf(13900000000L + (++sUsers) + System.nanoTime() % 1000 * 1000);
    }

    /** The dialog that the activity shows, once it is on screen. */
    protected static View dialog(android.support.v4.app.FragmentActivity activity) throws Exception {
        // The app shows its dialogs under this tag.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("MyDialogFragment") != null);
        return ((android.support.v4.app.DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("MyDialogFragment")).getDialog().getWindow().getDecorView();
    }

    /** Opens the brand house from the market tab and waits for its brands and first series. */
    protected RecyclerView brandHouse() throws Exception {
        click(R.id.iv_pinpai_guan);
        RecyclerView series = (RecyclerView) top().findViewById(R.id.recycleview2);
        // Waits only two seconds before trying again.
        if (!waitFor(() -> series.getAdapter().getItemCount() > 0, 2000)) {
            // The first commit sends the brand request before the brand house is added, so a
            // quick first reply is dropped; a user then opens the brand house again.
            click(R.id.iv_pinpai_guan);
            click(R.id.iv_pinpai_guan);
        }
        waitFor(() -> series.getAdapter().getItemCount() > 0);
        return series;
    }

    /** Opens the first series of the brand house, then its first car. */
    protected BaseActivity openCar() throws Exception {
        // The click goes to the row's inner layout, which holds the listener.
        click(row(brandHouse(), 0).findViewById(R.id.ll));
        openedPage();
        android.widget.LinearLayout models = (android.widget.LinearLayout) top().findViewById(R.id.ll_car_models);
        // The models are added when the series reply arrives.
        waitFor(() -> models.getChildCount() > 0);
        click(models.getChildAt(0));
        BaseActivity car = openedPage();
        waitFor(() -> !text(R.id.tv_model_name).isEmpty());
        return car;
    }

    /** Logs in from the Me tab with a phone number and the code the server sent to it. */
    protected String login(HomeActivity home) throws Exception {
        click(R.id.rb_home_me);
        click(R.id.btn_to_login);
        openedPage();
        return loginHere();
    }

    /** Logs in on the login page on top, and returns to the page below it. */
    protected String loginHere() throws Exception {
        String mobile = newMobile();
        type(R.id.edt_login_username, mobile);
        click(R.id.btn_send_code);
        waitFor(() -> server.sentCode(mobile) != null);
        type(R.id.edt_login_password, server.sentCode(mobile));
        click(R.id.btn_login);
        // Login finishes the login page; both must hold before it is closed.
        waitFor(() -> DataManager.getInstance().isLogin() && top().isFinishing());
        // Returns to the page that opened the login page.
        settle();
        return mobile;
    }

    /** Makes a request through the app's HTTP layer with the saved session, and gives its data. */
    protected Object request(java.util.function.BiConsumer<String, com.jalrenix.bibicar.http.ProgressSubscriber> call) throws Exception {
        // One-element arrays, since the lambda can only capture effectively final locals. The
        // listener runs on the main looper, which waitFor idles.
        final Object[] result = {null};
        final boolean[] done = {false};
        call.accept(DataManager.getInstance().getMyUserInfo().getSession_id(), new com.jalrenix.bibicar.http.ProgressSubscriber(
                (com.jalrenix.bibicar.http.SubscriberOnNextListener) data -> {
                    result[0] = data;
                    done[0] = true;
                }, top(), null));
        // Only a reply with data sets done; on a failed request this times out and reports the
        // last toast.
        waitFor(() -> done[0]);
        return result[0];
    }

    protected static com.jalrenix.bibicar.http.HttpMethods http() {
        return com.jalrenix.bibicar.http.HttpMethods.getInstance();
    }

    protected static String device() {
        return DataManager.getInstance().getDeviceIdentifier();
    }

    /** Orders a car through the app's HTTP layer, as the order form does, and gives its id. */
    protected int placeOrder(String carId) throws Exception {
        return ((com.jalrenix.bibicar.bean.OrderDetailBean) request((session, subscriber) -> http().createOrder(device(), session,
                carId, "张三", "13912345678", "100.00", "10.00", subscriber))).getOrder_info().getOrder_id();
    }

    /** The view with this text in the tree, such as an option of a dialog built in code. */
    protected static View withText(View root, String text) {
        // Depth-first, first match in child order; the root itself counts. Null when no view has
        // the text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The name of the page that the top activity has just asked to open, left unopened. */
    protected String requestedPage() {
        // Peeks without taking the intent, so openedPage can still open it.
        Intent intent = shadowOf(top()).peekNextStartedActivity();
        // Keeps the class name only, e.g. "com.jalrenix.bibicar.fragment.LoginFragment" gives
        // "LoginFragment".
        return intent == null ? null : intent.getStringExtra(BaseActivity.EXTRA_PAGE).replaceAll(".*\\.", "");
    }
}
