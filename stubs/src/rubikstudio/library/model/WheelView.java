// Stand-in for the LuckyWheel library's WheelView: an ImageView whose picture is the wheel face. It
// is split into as many equal sectors as it has items, sector 0 starting at the top and the others
// following clockwise. A spin turns it some whole rounds and stops with the target sector's middle
// under a pointer at the top, then tells the LuckyRoundItemSelectedListener.
package rubikstudio.library.model;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ImageView {

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    /** Length of one round of the spin. */
    private static final long MS_PER_ROUND = 500L;

    private List<LuckyItem> items = new ArrayList<>();
    private int round = 5;
    private LuckyRoundItemSelectedListener listener;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(List<LuckyItem> data) {
        items = data == null ? new ArrayList<LuckyItem>() : data;
    }

    /** Whole turns a spin makes before it stops; the spin lasts longer the more rounds. */
    public void setRound(int numberOfRound) {
        round = Math.max(0, numberOfRound);
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    /** The rotation, in degrees within [0, 360), that puts the middle of sector index at the top. */
    private float restAngle(int index) {
        int n = Math.max(1, items.size());
        float sweep = 360f / n;
        float a = -(index + 0.5f) * sweep;
        a %= 360f;
        return a < 0f ? a + 360f : a;
    }

    /**
     * Spins to the sector index. The listener hears index when the spin ends, and also when it is
     * cut short by animate().cancel().
     */
    public void startLuckyWheelWithTargetIndex(final int index) {
        animate().cancel();
        float start = getRotation() % 360f;
        if (start < 0f) {
            start += 360f;
        }
        setRotation(start);
        float target = restAngle(index);
        if (target <= start) {
            target += 360f;
        }
        target += 360f * round;
        animate()
                .rotation(target)
                .setDuration(Math.max(1L, round) * MS_PER_ROUND)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    private boolean done;

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (done) {
                            return;
                        }
                        done = true;
                        animate().setListener(null);
                        if (listener != null) {
                            listener.LuckyRoundItemSelected(index);
                        }
                    }
                })
                .start();
    }
}
