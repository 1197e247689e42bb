/*
 * Built once per inflated layout and then only read: callers reach each view through its public
 * final field instead of looking it up again. Most fields are set from constructor arguments and
 * five are found in root by id. The premium and badge fields are left null for callers to assign.
 */
package app.home.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.view.RoButton;
import com.alsavel.androidtv.view.RoIconButton;
import com.alsavel.androidtv.view.RoTextView;
import com.alsavel.androidtv.view.RoTrailerPlayerView;
import com.google.android.material.imageview.ShapeableImageView;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

/**
 * View binding of the home layout (fragment_home). HomeFragment.createBinding looks the views up
 * and passes them in; the views it does not pass are found here by their ids.
 */
public final class HomeViews {

    /**
     * The inflated layout's top view; the same object is also kept in contentRoot as a ViewGroup.
     */
    public final View root;
    /**
     * Cast from root, so root must be a ViewGroup, or construction throws ClassCastException.
     */
    public final ViewGroup contentRoot;
    public final ConstraintLayout introOverlay;
    public final FrameLayout backdropBackground;
    public final RecyclerView genreList;
    /**
     * rowList and rowsView are the same DpadRecyclerView, so anything done through one shows in
     * the other.
     */
    public final DpadRecyclerView rowList;
    public final DpadRecyclerView rowsView;
    public final RoTrailerPlayerView trailerView;
    /**
     * backdropImage and posterView are the same ImageView, so an image set through either field
     * replaces the one set through the other.
     */
    public final ImageView backdropImage;
    public final ImageView posterView;
    public final ImageView logoImage;
    public final TextView titleText;
    public final TextView originalTitleText;
    public final TextView descriptionText;
    public final RoButton primaryButton;
    public final RoButton secondaryButton;
    public final RoButton browseButton;
    public final RoButton seriesButton;
    public final RoButton moviesButton;
    public final RoButton searchButton;
    public final RoIconButton menuButton;
    public final RoIconButton upgradeButton;
    public final RoButton signInButton;
    public final ShapeableImageView avatarView;
    public final Group userGroup;
    public final LinearLayout emptyView;
    public final RoButton retryButton;
    public final RoTextView yearText;
    public final RoTextView qualityText;
    public final RoTextView imdbText;
    public final RoTextView ratingText;
    public final RoTextView durationText;
    public final RoTextView statusText;
    public final View metaBullet1;
    public final View metaBullet2;
    public final View metaBullet3;
    public final View topBar;
    public final View backdropFade;
    public final View progressView;
    public final View headerView;
    public final View footerView;

    /**
     * The constructor does not set these, so they stay null until a caller assigns them; check
     * them before use.
     */
    public View premiumAccent;
    public View premiumIcon;
    public View premiumBullet;
    public ImageView badgeLeft;
    public ImageView badgeRight;

    /**
     * overlayRoot is stored as introOverlay and heroMediaContainer as backdropBackground. Every
     * argument is stored as given, without a null check.
     */
    public HomeViews(View root, ConstraintLayout overlayRoot, FrameLayout heroMediaContainer,
                     RecyclerView genreList, DpadRecyclerView rowList, RoTrailerPlayerView trailerView,
                     ImageView backdropImage, ImageView logoImage, TextView titleText,
                     TextView originalTitleText, TextView descriptionText, RoButton primaryButton,
                     RoButton secondaryButton, RoButton browseButton, RoButton seriesButton,
                     RoButton moviesButton, RoButton searchButton, RoIconButton menuButton,
                     RoIconButton upgradeButton, RoButton signInButton, ShapeableImageView avatarView,
                     Group userGroup, LinearLayout emptyView, RoButton retryButton, RoTextView yearText,
                     RoTextView qualityText, RoTextView imdbText, RoTextView ratingText,
                     RoTextView durationText, RoTextView statusText, View metaBullet1, View metaBullet2,
                     View metaBullet3) {
        this.root = root;
        this.contentRoot = (ViewGroup) root;
        this.introOverlay = overlayRoot;
        this.backdropBackground = heroMediaContainer;
        this.genreList = genreList;
        this.rowList = rowList;
        this.rowsView = rowList;
        this.trailerView = trailerView;
        this.backdropImage = backdropImage;
        this.posterView = backdropImage;
        this.logoImage = logoImage;
        this.titleText = titleText;
        this.originalTitleText = originalTitleText;
        this.descriptionText = descriptionText;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.browseButton = browseButton;
        this.seriesButton = seriesButton;
        this.moviesButton = moviesButton;
        this.searchButton = searchButton;
        this.menuButton = menuButton;
        this.upgradeButton = upgradeButton;
        this.signInButton = signInButton;
        this.avatarView = avatarView;
        this.userGroup = userGroup;
        this.emptyView = emptyView;
        this.retryButton = retryButton;
        this.yearText = yearText;
        this.qualityText = qualityText;
        this.imdbText = imdbText;
        this.ratingText = ratingText;
        this.durationText = durationText;
        this.statusText = statusText;
        this.metaBullet1 = metaBullet1;
        this.metaBullet2 = metaBullet2;
        this.metaBullet3 = metaBullet3;
        // These five are looked up under root instead of being passed in. findViewById returns
        // null when the layout has no such id, so these fields can be null.
        this.topBar = root.findViewById(R.id.home_top_bar);
        this.backdropFade = root.findViewById(R.id.home_backdrop_fade);
        this.progressView = root.findViewById(R.id.home_progress);
        this.headerView = root.findViewById(R.id.home_header);
        this.footerView = root.findViewById(R.id.home_footer);
    }
}
