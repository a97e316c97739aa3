/*
 * Wires the feedback sheet to click actions: a tap on the root layout finishes the activity, and
 * three buttons call IntentLauncher to open the author page, a support email or the store page.
 * The constructor builds four ClickActions listeners, each with this class as its callback and an
 * id that matches a case in onClick. The first full rebind attaches them. The activity is read
 * only when a tap happens, so setActivity needs no view updates.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.raldefen.lwp.diffuse.R;
import com.raldefen.lwp.diffuse.activity.FeedbackActivity;
import com.raldefen.lwp.diffuse.manager.IntentLauncher;

import callback.ClickActions;
import util.ViewStyler;

public class FeedbackActivityBindingImpl extends FeedbackActivityBinding implements ClickActions.ClickCallback {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps the views that have no binding expressions: the guideline goes to slot 6 and the sheet
   * layout to slot 7. Slots 0 to 5 hold the root, the card, the content layout and the three
   * buttons.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.launch_music_bottom_sheet_top_guideline, 6);
    sViewsWithIds.put(R.id.feedback_bottom_sheet_layout, 7);
  }

  private final MaterialCardView feedbackCard;

  private final LinearLayoutCompat contentLayout;

  private final MaterialButton authorButton;

  private final MaterialButton emailButton;

  private final MaterialButton storeButton;

  // listeners
  private final View.OnClickListener closeListener;
  private final View.OnClickListener authorListener;
  private final View.OnClickListener emailListener;
  private final View.OnClickListener storeListener;

  private long dirtyFlags = -1L;

  public FeedbackActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
    // A total of 8 slots covers indices 0 through 7, which the private constructor reads.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private FeedbackActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the base constructor's order: slot 7 becomes the coordinator, slot 0 the
    // root layout and slot 6 the guideline.
    super(bindingComponent, root, 0
        , (CoordinatorLayout) bindings[7]
        , (ConstraintLayout) bindings[0]
        , (Guideline) bindings[6]
        );
    this.rootLayout.setTag(null);
    this.feedbackCard = (MaterialCardView) bindings[1];
    this.feedbackCard.setTag(null);
    this.contentLayout = (LinearLayoutCompat) bindings[2];
    this.contentLayout.setTag(null);
    this.authorButton = (MaterialButton) bindings[3];
    this.authorButton.setTag(null);
    this.emailButton = (MaterialButton) bindings[4];
    this.emailButton.setTag(null);
    this.storeButton = (MaterialButton) bindings[5];
    this.storeButton.setTag(null);
    setRootTag(root);
    // listeners
    closeListener = new ClickActions(this, 1);
    authorListener = new ClickActions(this, 2);
    emailListener = new ClickActions(this, 3);
    storeListener = new ClickActions(this, 4);
    // Called only after the listeners exist, because the rebind it requests attaches them.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return dirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only the full-refresh bit is set, and executeBindings checks no other bit.
        dirtyFlags = 2;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Id 1 routes to setActivity, and its value must be a FeedbackActivity. Other ids return
    // false.
    if (1 == variableId) {
      setActivity((FeedbackActivity) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setActivity(FeedbackActivity activity) {
    this.mActivity = activity;
    synchronized(this) {
        dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }

    // Listeners and styles depend on no variable, so they are applied only when bit 0x2 is set, as
    // after construction or invalidateAll. Bit 0x1 from setActivity alone skips this block.
    if ((dirtyFlags & 0x2L) != 0) {
      this.rootLayout.setOnClickListener(closeListener);
      ViewStyler.applyStyle(this.rootLayout, true, true, true, false);
      ViewStyler.applyStyle(this.feedbackCard, false, false, false, true);
      this.authorButton.setOnClickListener(authorListener);
      this.emailButton.setOnClickListener(emailListener);
      this.storeButton.setOnClickListener(storeListener);
    }
  }

    @Override
    public final void onClick(int sourceId, View view) {
      switch(sourceId) {
        case 1: {
          // The field is read once, so the null check and finish() act on the same reference. With
          // no activity set, the tap does nothing.
          FeedbackActivity activity = mActivity;



          if (activity != null) {



            activity.finish();
          }
          break;
        }
        case 2: {
          // With no IntentLauncher instance the tap is ignored; cases 3 and 4 use the same guard.
          if (IntentLauncher.getInstance() != null) {


            IntentLauncher.getInstance().seeAuthorHomePage();
          }
          break;
        }
        case 3: {
          if (IntentLauncher.getInstance() != null) {


            IntentLauncher.getInstance().sendSupportEmail();
          }
          break;
        }
        case 4: {
          if (IntentLauncher.getInstance() != null) {


            IntentLauncher.getInstance().seePagePlayStore();
          }
          break;
        }
      }
    }
}
