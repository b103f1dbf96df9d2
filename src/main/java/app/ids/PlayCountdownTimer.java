package app.ids;

import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennelix.rockpaperscissorsonline.GameEndActivity;
import com.rennelix.rockpaperscissorsonline.PlayOffline;
import com.rennelix.rockpaperscissorsonline.R;

/**
 * One offline round: the countdown shows the seconds left, then the phone picks at random, the
 * round is scored and the next round starts, until one side has 5 points.
 */
public final class PlayCountdownTimer extends CountDownTimer {
    private static final String[] CHOICES = {"Rock", "Paper", "Scissor"};

    public final PlayOffline activity;
    private final long millisInFuture;
    private final long countDownInterval;

    public PlayCountdownTimer(PlayOffline activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * 1 when choice beats other (rock beats scissor, scissor beats paper, paper beats rock), 2 when
     * other beats choice, and 0 on equal picks.
     */
    public static int roundWinner(String choice, String other) {
        if (other.equals(beatenBy(choice))) {
            return 1;
        }
        return choice.equals(beatenBy(other)) ? 2 : 0;
    }

    private static String beatenBy(String choice) {
        switch (choice) {
            case "Rock":
                return "Scissor";
            case "Scissor":
                return "Paper";
            case "Paper":
                return "Rock";
            default:
                return null;
        }
    }

    /** The image of a pick, or 0, which clears the image, for anything else. */
    public static int drawableFor(String choice) {
        switch (choice) {
            case "Rock":
                return R.drawable.rock;
            case "Paper":
                return R.drawable.paper;
            case "Scissor":
                return R.drawable.scissor;
            default:
                return 0;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        ((TextView) activity.findViewCached(ViewIds.timer)).setText(String.valueOf(millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        // Back, the end of the game or a recreation has closed the screen: no more rounds.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        String opponentChoice = CHOICES[activity.random.nextInt(CHOICES.length)];
        ((ImageView) activity.findViewCached(ViewIds.opponentDisplayImage)).setImageResource(drawableFor(opponentChoice));
        switch (roundWinner(activity.playerChoice, opponentChoice)) {
            case 1:
                activity.playerScore++;
                ((TextView) activity.findViewCached(ViewIds.playerScore1)).setText(String.valueOf(activity.playerScore));
                activity.winSound.start();
                break;
            case 2:
                activity.opponentScore++;
                ((TextView) activity.findViewCached(ViewIds.playerScore2)).setText(String.valueOf(activity.opponentScore));
                activity.loseSound.start();
                break;
        }
        if (activity.playerScore >= 5 || activity.opponentScore >= 5) {
            Intent intent = new Intent(activity, GameEndActivity.class);
            intent.putExtra("WhoWon", activity.playerScore >= 5 ? "You Won" : "You Lose");
            activity.startActivity(intent);
            activity.finish();
        } else {
            new PlayCountdownTimer(activity, millisInFuture, countDownInterval).start();
        }
    }
}
