/*
 * Runs a stack of gallery screens inside one container view, and keeps the top screen in
 * m_gbfCurrent. Each screen is built from an Intent whose "fragmentToRunByGalleryManager" extra
 * names its class. startFragment, gotoPageByHint, reset and createLineCameraAlbum first trim the
 * back stack through getChildFragmentManager. They then push a screen tagged
 * "className:identityHash", so findInBackStack can match entries by class. A reset requested after
 * state is saved, and a refresh the top screen declines, are recorded in resetReserved and
 * refreshReserved and replayed in onResume. Result codes set by screens are staged and only
 * promoted when finishFragment runs.
 */
package jp.quatenex.gallery.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.interfaces.IFragmentSwipable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.Locale;

import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.cafe.R;
import jp.quatenex.gallery.android.GalleryApplication;
import jp.quatenex.gallery.android.camera.Refreshable;
import jp.quatenex.gallery.android.enums.GalleryType;
import jp.quatenex.gallery.android.interfaces.LineGalleryContainer;
import jp.quatenex.gallery.android.util.LineGalleryStartUtils;

import junit.framework.Assert;

public class LineGalleryManagerFragment extends LoggingFragment implements IFragmentSwipable, Refreshable {
    /**
     * Enter animation that doubles as a marker: while animEnter equals it,
     * addInnerFragmentToBackStack sets no custom animations at all.
     */
    private static final int DEFAULT_ANIM = android.R.anim.fade_in;
    @SuppressWarnings("unused")
    public static boolean TEST = true;

    /**
     * Intent behind the most recent screen; it is saved under "savedIntent", restored in
     * onActivityCreated, and its "gallaryType" extra drives initAnimation.
     */
    private Intent intentReceived = null;

    /**
     * Handed to the activity's setResult when finishFragment(true) finishes the activity; only
     * setResult(int, Intent) assigns it.
     */
    private Intent intentReturned = null;

    /**
     * Code last promoted by processResultCode and returned by getResultCode; initResultCode puts
     * it back to 2000.
     */
    private int m_nResultCodeReceived = 2000;

    /**
     * Staged by setResult; processResultCode copies it into m_nResultCodeReceived and resets it to
     * 2000.
     */
    private int m_nResultCodeToSend = 2000;

    /**
     * Animations for the next push; initAnimation sets defaults and overridePendingTransition may
     * replace them before a push.
     */
    private int animEnter = 0;
    private int animExit = 0;
    private int animPopEnter = 0;
    private int animPopExit = 0;

    /**
     * Top screen, the target of refresh, refreshWithOnePicture and the swipe queries.
     */
    private GalleryBaseFragment m_gbfCurrent;
    private View view = null;
    /**
     * Taken from the host container in onActivityCreated; attachImage forwards activity results to
     * it.
     */
    private Fragment cameraFragment;

    /*
     * Life cycle
     */
    private boolean afterOnSaveInstanceState;
    /**
     * Set when the top screen refuses a refresh or a single-picture update arrives during a
     * pending reset; onResume clears it and calls refresh once, and it survives recreation in the
     * saved Bundle.
     */
    private boolean refreshReserved;
    /**
     * Set when reset is called after state was saved; onResume clears it and runs reset.
     */
    private boolean resetReserved;

    /**
     * Used on recreation by the framework; the Intent then comes back from the saved Bundle in
     * onActivityCreated.
     */
    public LineGalleryManagerFragment () {
        intentReceived = null;
    }

    /**
     * Without saved state, onActivityCreated builds the first screen from this Intent, so it must
     * be non-null and carry the class extra.
     */
    public LineGalleryManagerFragment(final Intent intent) {
        intentReceived = intent;
    }

    /*
     * Life cycle
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialises the application-wide context from the activity only if nothing else has done
        // so.
        if (GalleryApplication.getAppContext() == null) {
            GalleryApplication.init(getActivity().getApplicationContext());
        }

        // With the no-argument constructor intentReceived is null here, so initAnimation sets only
        // enter and exit; the pop animations stay 0.
        afterOnSaveInstanceState = false;
        initAnimation();
    }

    /*
     * Life cycle
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout supplies R.id.fragment_container, the view every inner screen is added into.
        view = inflater.inflate(R.layout.gallery_screen_fragment_container, container, false);
        return view;
    }

    /*
     * Life cycle
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With saved state no screen is created here, since the existing back-stack entries are
        // used; only the Intent and the pending refresh flag are read back, and the assertion
        // fails if no Intent was saved.
        if (savedInstanceState != null) {
            intentReceived = savedInstanceState.getParcelable("savedIntent");
            Assert.assertNotNull(intentReceived);

            refreshReserved = savedInstanceState.getBoolean("refreshReserved");
        }
        else {
            createInnerFragment(getIntent());
        }
        afterOnSaveInstanceState = false;
        // The host activity must implement LineGalleryContainer, or the cast in getContainer
        // fails.
        cameraFragment = getContainer().getCameraFragment();

    }

    /*
     * Life cycle
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /*
     * Life cycle
     */
    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag before the replays lets reset touch the back stack instead of
        // reserving itself again.
        afterOnSaveInstanceState = false;


        // Reset runs before refresh, so a reserved refresh reaches the top screen of the rebuilt
        // stack.
        if (resetReserved) {
            resetReserved = false;
            Log.d("", "LineGalleryManagerFragment.onResume(): resetReserved");
            reset();
        }

        if (refreshReserved) {
            Log.d("", "LineGalleryManagerFragment.onResume(): refreshReserved");
            refreshReserved = false;

            refresh();
        }
    }

    /*
     * Life cycle
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("savedIntent", getIntent());
        outState.putBoolean("refreshReserved", refreshReserved);
        // From here until onResume, reset only records itself instead of changing the back stack.
        afterOnSaveInstanceState = true;
    }

    /*
     * Life cycle
     */
    @Override
    public void onStop() {
        super.onStop();
        afterOnSaveInstanceState = true;
    }

    /*
     * Life cycle
     */
    @Override
    public void onDestroy() {
        GalleryApplication.onTerminated();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the child fragment manager so that a detached instance does not keep a stale one.
        try {
            // Reflection on the support library's private field; the existing note covers the
            // missing-field case.
            final Field f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
            f.set(this, null);
        } catch (NoSuchFieldException e) {
            // No such field: the children live in the activity's manager (LoggingFragment).
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Logs and drops the result when onActivityCreated found no camera fragment.
     */
    public void attachImage(int requestCode, int resultCode, Intent data) {
        if (cameraFragment == null) {
            Log.e("", "LineGalleryManagerFragment.attachImage(): cameraFragment is NULL");
        } else {
            cameraFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns false for the two camera request codes, and for 1003 when cancelled; every other
     * result returns true.
     */
    public boolean checkActivityResult(final int requestCode, final int resultCode,
            final Intent intent) {

        int[] nCameraRequestCode = { 821, 822 };

        // Request codes started from a support fragment carry extra bits above the low 16, so only
        // those are compared; for example 0x10335 masks to 0x335, which is 821, and the method
        // returns false.
        int nRequestCode = requestCode & 0xffff;

        int nCode = 0;

        for (nCode = 0; nCode < nCameraRequestCode.length; nCode++) {
            if (nRequestCode == nCameraRequestCode[nCode]) {

                return false;
            }

        }

        if (nRequestCode == 1003 && resultCode == Activity.RESULT_CANCELED) {
            return false;
        }

        return true;
    }

    /**
     * Empties the stack first, so the album screen becomes the only entry and is added rather than
     * replaced; the request code travels in the Intent's "requestCode" extra.
     */
    public void createLineCameraAlbum(Context context, String albumId, Locale locale, int requestCode) {
        clearInnerFragments();
        Intent intent = LineGalleryStartUtils.createIntentForLineCameraAlbum(context, albumId, locale, requestCode);
        startFragmentForResult(intent, requestCode);
        getContainer().showGallery();
    }

    public boolean finishFragment() {
        return finishFragment(false);
    }

    /**
     * Promotes the staged result code on every call. It then either finishes the activity with
     * that code, or pops one screen. It returns false without popping when only one entry remains,
     * leaving back handling to the caller.
     */
    public boolean finishFragment(final boolean isFinishActivity) {
        processResultCode();

        FragmentManager fragmentManager;
        int nCount;

        if (isFinishActivity) {
            getActivity().setResult(m_nResultCodeReceived, intentReturned);
            getActivity().finish();
            return true;
        }

        fragmentManager = getChildFragmentManager();

        nCount = fragmentManager.getBackStackEntryCount();
        if (nCount == 1) {
            return false;
        }

        fragmentManager.popBackStackImmediate();
        // After the synchronous pop, the new top is the last entry, found by its tag.
        m_gbfCurrent = (GalleryBaseFragment) getInnerFragment(fragmentManager
                .getBackStackEntryCount() - 1);

        return true;
    }

    public Intent getIntent() {
        return intentReceived;
    }

    public int getResultCode() {
        return m_nResultCodeReceived;
    }

    public void gotoPageByHint(String newsContentId, int newsPageNumber) {
        // Only a detail screen at index 0 is reused; one sitting higher is discarded with the rest
        // by the else branch, which starts a camera screen with request code 1001 and the content
        // id.
        if (findInBackStack(PhotoDetailContainerFragment.class) == 0) {
            clearInnerFragmentsConditionally(PhotoDetailContainerFragment.class, false);
            m_gbfCurrent = (GalleryBaseFragment) getInnerFragment(0);
            Assert.assertTrue(m_gbfCurrent instanceof PhotoDetailContainerFragment);
            ((PhotoDetailContainerFragment) m_gbfCurrent).setCurrentItem(newsContentId, newsPageNumber);
        } else {
            clearInnerFragments();
            Intent intent = LineGalleryStartUtils.createIntentForLineCamera(1001, newsContentId);
            startFragment(intent);
        }
        getContainer().showGallery();
    }

    /**
     * 내부 프래그먼트를 순회하며 각 프래그먼트의 dataSetChanged flag를 true로 설정함.
     * */
    public void notifyDataSetChanged() {
        // Every entry must be a GalleryBaseFragment, or the cast fails.
        FragmentManager fragmentManager = getChildFragmentManager();
        int size = fragmentManager.getBackStackEntryCount();
        for(int i = 0; i < size; i++) {
            GalleryBaseFragment fragment = (GalleryBaseFragment) getInnerFragment(i);
            fragment.dataSetChanged = true;
        }
    }

    /**
     * Leaves the pop animations as they are; because startFragment calls initAnimation after its
     * push, an override applies to the next push only.
     */
    public void overridePendingTransition(final int nEnter, final int nExit) {
        animEnter = nEnter;
        animExit = nExit;
    }

    public void overridePendingTransition(final int nEnter, final int nExit, final int nPopEnter,
            final int nPopExit) {
        animEnter = nEnter;
        animExit = nExit;
        animPopEnter = nPopEnter;
        animPopExit = nPopExit;
    }

    public void reset() {
        if (afterOnSaveInstanceState) {
            Log.d("", "LineGallerymanagerFragment.reset(): afterOnSaveInstanceState");
            resetReserved = true;
            return;
        }

        // A reset already waiting for onResume is not run early; onResume clears this flag before
        // calling reset.
        if (resetReserved) {
            Log.d("", "LineGallerymanagerFragment.reset(): resetReserved");
            return;
        }

        int size = getChildFragmentManager().getBackStackEntryCount();

        // With an empty stack there is nothing to rebuild, so only a stack trace and a warning are
        // logged.
        if (size == 0) {
            Thread.dumpStack();
            Log.w("", "LineGallerymanagerFragment.reset(): No BackStack");

            return;
        }

        Log.d("", "LineGallerymanagerFragment.reset()");

        Fragment photoDetailContainerFragment = null;
        int index = findInBackStack(PhotoDetailContainerFragment.class);
        // Same choice as gotoPageByHint: a bottom detail screen is kept and has its item reset,
        // otherwise a fresh camera screen with request code 1001 and no content id is started.
        if (index == 0) {
            clearInnerFragmentsConditionally(PhotoDetailContainerFragment.class, false);
            photoDetailContainerFragment = getInnerFragment(0);
            Assert.assertTrue(photoDetailContainerFragment instanceof PhotoDetailContainerFragment);
            ((PhotoDetailContainerFragment) photoDetailContainerFragment).resetCurrentItem();
        } else {
            clearInnerFragments();
            Intent intent = LineGalleryStartUtils.createIntentForLineCamera(1001);
            startFragment(intent);
        }
    }

    public void showCamera() {
        getContainer().showCamera();
    }

    /**
     * intentReceived is set first so initAnimation reads the new Intent's gallery type; animation
     * defaults are restored only after the push, and both result codes return to 2000.
     */
    public void startFragment(final Intent intent) {
        intentReceived = intent;
        createInnerFragment(intent);
        initAnimation();
        initResultCode();
    }

    public void startFragmentForResult(final Intent intent, final int requestCode) {
        // Writes into the caller's Intent, which becomes intentReceived.
        intent.putExtra("requestCode", requestCode);
        startFragment(intent);
    }

    public void setCurrentFragment(GalleryBaseFragment fragment) {
        m_gbfCurrent = fragment;
    }

    public void setResult(final int resultCode) {
        m_nResultCodeToSend = resultCode;
    }

    public void setResult(final int resultCode, final Intent intent) {
        m_nResultCodeToSend = resultCode;
        intentReturned = intent;
    }

    /*
     * FragmentLifeCycle Management Implementation
     */
    private void addInnerFragmentToBackStack(final Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (findInBackStack(fragment) > 0) {
            // 기존의 fragment를 BackStack에서 지우고 this에 붙인다.
            clearInnerFragmentsConditionally(fragment.getClass(), true);
        }

        // When the enter animation is the default, the exit and pop animations are skipped along
        // with it.
        if (animEnter != DEFAULT_ANIM) {
            transaction.setCustomAnimations(animEnter, animExit, animPopEnter, animPopExit);
        }

        String fragmentName = makeFragmentFullName(fragment);

        // The count is read again because the conditional pop above may have emptied the stack.
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            transaction.add(R.id.fragment_container, fragment, fragmentName);
        } else {
            transaction.replace(R.id.fragment_container, fragment, fragmentName);
        }
        transaction.addToBackStack(fragmentName)
                .commit();
    }

    /**
     * The count is taken once; popBackStackImmediate runs synchronously, so each pop is done
     * before the next.
     */
    private void clearInnerFragments() {
        FragmentManager fragmentManager = getChildFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            fragmentManager.popBackStackImmediate();
        }
    }

    /**
     * Pops everything above the lowest entry of the class, and that entry too when includeSelf is
     * set. For [A,B,C,D] and class B this leaves [A,B], or [A] with includeSelf. With no match it
     * empties the stack and returns false.
     */
    private boolean clearInnerFragmentsConditionally(Class<? extends Fragment> fragmentClass, boolean includeSelf) {
        FragmentManager fragmentManager = getChildFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        int index = findInBackStack(fragmentClass);
        if (index != -1) {
            for (int i = index + 1; i < count; i++) {
                fragmentManager.popBackStackImmediate();
            }
            if (includeSelf) {
                fragmentManager.popBackStackImmediate();
            }
            return true;
        } else {
            for (int i = 0; i < count; i++) {
                fragmentManager.popBackStackImmediate();
            }
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private Fragment createFragmentInstance(final Class<?> fragmentClassType) {
        GalleryBaseFragment fragment = null;
        try {
            fragment = ((Class<? extends GalleryBaseFragment>) fragmentClassType).newInstance();
            fragment.setGalleryManager(this);
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        Assert.assertNotNull(fragment);
        return fragment;
    }

    /**
     * A missing class extra fails the check before any instance is made.
     */
    private Fragment createFragmentInstance(final Intent intent) {
        final Class<?> fragmentClassType = (Class<?>) intent
                .getSerializableExtra("fragmentToRunByGalleryManager");
        AssertionException.checkNotNull("생성해야 하는 Fragment를 KEY_FRAGMENT로 설정해 주세요", fragmentClassType);

        return createFragmentInstance(fragmentClassType);
    }

    private void createInnerFragment(final Intent intent) {
        Fragment fragment;
        fragment = createFragmentInstance(intent);
        addInnerFragmentToBackStack(fragment);
        m_gbfCurrent = (GalleryBaseFragment) fragment;
    }

    /**
     * Maps a back-stack index to its fragment through the entry name, which equals the tag given
     * when the screen was pushed.
     */
    private Fragment getInnerFragment(final int nIndex) {
        FragmentManager fm = getChildFragmentManager();
        String strtag;
        FragmentManager.BackStackEntry bse;
        bse = fm.getBackStackEntryAt(nIndex);
        strtag = bse.getName();

        Assert.assertNotNull(fm.findFragmentByTag(strtag));

        return fm.findFragmentByTag(strtag);
    }

    /**
     * @param fragmentClass - searched by fragmentClass.getName()
     */
    private int findInBackStack(Class<? extends Fragment> fragmentClass) {
        return findInBackStack(makeFragmentShortName(fragmentClass));
    }

    private int findInBackStack(Fragment fragment) {
        return findInBackStack(makeFragmentShortName(fragment));
    }

    /**
     * Returns the lowest index whose name, cut at ':', equals name, or -1; for example "a.B:123"
     * matches "a.B".
     */
    private int findInBackStack(String name) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentManager.BackStackEntry backstackEntry;
        int count = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            backstackEntry = fragmentManager.getBackStackEntryAt(i);
            String entryName = backstackEntry.getName();
            String entryNameWithoutIdentityHash = makeFragmentShortName(entryName);
            if (entryNameWithoutIdentityHash.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private LineGalleryContainer getContainer() {
        Assert.assertNotNull(getActivity());
        return (LineGalleryContainer) getActivity();
    }

    /**
     * Enter and exit always go back to fades; pop animations slide right for GalleryType.CAFE and
     * fade otherwise, and keep their earlier values when there is no Intent.
     */
    private void initAnimation() {
        animEnter = DEFAULT_ANIM;
        animExit = android.R.anim.fade_out;

        if (getIntent() == null)
            return;

        GalleryType galleryType = GalleryType.fromValue(intentReceived.getStringExtra("gallaryType"));
        if (galleryType == GalleryType.CAFE) {
            animPopEnter = R.anim.gallery_slide_right_in;
            animPopExit = R.anim.gallery_slide_right_out;
        } else {
            animPopEnter = DEFAULT_ANIM;
            animPopExit = android.R.anim.fade_out;
        }
    }

    private void initResultCode() {
        m_nResultCodeReceived = 2000;
        m_nResultCodeToSend = 2000;
    }

    /* <method> makeFragmentShortName
     * fragmentFullName: classFullName:identityHashCode
     * fragmentShortName: classFullName
     */
    private String makeFragmentShortName(String fragmentFullName) {
        // Class names contain no ':', so element 0 is the class name; a name without ':' comes
        // back whole.
        String[] name = fragmentFullName.split(":");
        return name[0];
    }

    private String makeFragmentShortName(Class<? extends Fragment> fragmentClass) {
        return String.format("%s", fragmentClass.getName());
    }

    private String makeFragmentShortName(Fragment fragment) {
        return String.format("%s", fragment.getClass().getName());
    }

    private String makeFragmentFullName(Fragment fragment) {
        // The identity hash tells apart instances of one class, though it is not guaranteed
        // unique.
        return String.format("%s:%d", fragment.getClass().getName(), System.identityHashCode(fragment));
    }

    private void processResultCode() {
        m_nResultCodeReceived = m_nResultCodeToSend;
        m_nResultCodeToSend = 2000;
    }

    /**
     * Without a current screen it logs and returns false with nothing reserved; when the screen
     * refuses, it returns false and reserves a replay for onResume.
     */
    @Override
    public boolean refresh() {
        if (m_gbfCurrent == null) {
            Log.e("", "LineGalleryManagerFragment.refresh(): currentFragment is NULL");
            return false;
        } else {
            if (!m_gbfCurrent.refresh()) {
                refreshReserved = true;
                return false;
            }
        }
        return true;
    }

    @Override
    public void refreshWithOnePicture(Uri thumbNailUri, int photoIndex) {
        Log.d("", "LineGalleryManagerFragment.refreshWithOnePicture()");
        if (m_gbfCurrent == null) {
            Log.e("", "LineGalleryManagerFragment.refreshWithOnePictrure(): currentFragment is NULL");
        } else if (resetReserved) {
            refreshReserved = true;
        } else {
            m_gbfCurrent.refreshWithOnePicture(thumbNailUri, photoIndex);
        }
    }

    @Override
    public int getPosition() {
        // Assert.fail throws, so the return is never reached.
        Assert.fail("Should not be called");
        return 0;
    }

    @Override
    public boolean canSwipeLeft() {
        // Only a detail container decides left swipes; any other top screen blocks them.
        return m_gbfCurrent instanceof PhotoDetailContainerFragment ? ((IFragmentSwipable) m_gbfCurrent).canSwipeLeft() : false;
    }

    @Override
    public boolean canSwipeRight() {
        return true;
    }

    @Override
    public void onHidden() {
        if (m_gbfCurrent instanceof PhotoDetailContainerFragment) {
            ((IFragmentSwipable) m_gbfCurrent).onHidden();
        }
    }
}
