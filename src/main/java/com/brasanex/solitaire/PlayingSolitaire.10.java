package com.brasanex.solitaire;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.graphics.Path;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.storage.ChallengeDay;
import app.storage.PlayingCardView;
import dialogs.AnimationCollectionDialog;
import dialogs.DailyChallengeDialog;
import dialogs.NewDailyChallengeDialog;
import dialogs.ResetConfirmDialog;
import java.util.ArrayList;
import java.util.HashMap;
import utility.GamePreferences;
import utility.ResultCallback;
import utility.ScreenUtils;

public class PlayingSolitaire extends BaseActivity implements
		android.view.View.OnClickListener {

	public static int cardWidth;
	/**
	 * Assigning cardWidth inside this initializer sets both sizes in one step: width =
	 * scaleToHeight(49) and height = width * 74 / 49 in integer math, e.g. width 98 gives height
	 * 148. cardWidth must have no initializer of its own, or it would overwrite the value set
	 * here.
	 */
	public static int cardHeight = (PlayingSolitaire.cardWidth = ScreenUtils
			.scaleToHeight(49)) * 74 / 49;

	public static int score = 0;
	public static int moves = 0;

	private final int cardMarginX;
	private final int cardBack;

	private String[] cardNames;

	public static enum TableauColumn {
		ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN
	};

	public static enum FoundationPile {
		ONE, TWO, THREE, FOUR
	};

	public class MoveRecord {
		private PlayingCardView card;

		private ArrayList<PlayingCardView> cards;

		private boolean faceUp;

		private ImageView image;

		public MoveRecord(PlayingCardView card,
				ArrayList<PlayingCardView> cards, boolean faceUp, ImageView image) {
			this.faceUp = false;
			this.card = card;
			this.cards = cards;
			this.faceUp = faceUp;
			this.image = image;
		}

		public PlayingCardView getCard() {
			return card;
		}

		public ArrayList<PlayingCardView> getCards() {
			return cards;
		}

		public ImageView getView() {
			return image;
		}

		public boolean isFaceUp() {
			return faceUp;
		}
	}

	ArrayList<MoveRecord> dragSources = new ArrayList<MoveRecord>();

	HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<FoundationPile, ArrayList<PlayingCardView>>();

	HashMap<TableauColumn, ArrayList<PlayingCardView>> tableauPiles = new HashMap<TableauColumn, ArrayList<PlayingCardView>>();

	long startTime2;

	ArrayList<PlayingCardView> selectedCards;

	boolean gameStarted2;

	LinearLayout linWaste;

	DailyChallengeDialog newGameLauncher;

	NewDailyChallengeDialog columnHelper;

	AnimationCollectionDialog autoPlayer;

	ResetConfirmDialog adLoader;

	private int columnIndex, cardIndex;

	boolean hintVisible;

	long dragStartTime;

	float bonusFactor;

	/**
	 * Records a win. Experience gains 0.1 plus 0.05 for each new best score, time and move count
	 * and for a streak reaching exactly 3, so the award ranges from 0.1 to 0.3. Example: new best
	 * score and best time give 0.2.
	 */
	private void saveGameStats() {
		// The old experience is stored before it changes, so the previous and new values can be
		// compared later.
		GamePreferences.setPreviousExperience(GamePreferences.getExperience());
		bonusFactor = 0.1F;
		dragStartTime = GamePreferences.getElapsedTime();
		if (gameStarted2) {
			// The challenge day is marked complete only once, so replaying a finished day never
			// raises the completed count again.
			if (!((ChallengeDay) ScreenUtils.activeAnimations.get(columnIndex)
					.getDays().get(cardIndex)).isComplete()) {
				((ChallengeDay) ScreenUtils.activeAnimations.get(columnIndex)
						.getDays().get(cardIndex)).setComplete(true);
				ScreenUtils.activeAnimations.get(columnIndex).setCompletedCount(
						ScreenUtils.activeAnimations.get(columnIndex)
								.getCompletedCount() + 1);
				saveGame2();
			}
		}
		if (GamePreferences.isDrawThree()) {
			GamePreferences.setGamesWonDrawThree(GamePreferences
					.getGamesWonDrawThree() + 1);
			if (!GamePreferences.isUndoUsed())
				GamePreferences.setWinsWithoutUndoDrawThree(GamePreferences
						.getWinsWithoutUndoDrawThree() + 1);
			if (GamePreferences.getHighScoreDrawThree() < score) {
				GamePreferences.setHighScoreDrawThree(score);
				bonusFactor += 0.05F;
				GamePreferences.setNewBestScore(true);
			}
			GamePreferences.setTotalScoreDrawThree(GamePreferences
					.getTotalScoreDrawThree() + score);
			// A stored best time of 0 means no record yet, so the first win always sets it.
			if (GamePreferences.getBestTimeDrawThree() == 0
					|| GamePreferences.getBestTimeDrawThree() > dragStartTime) {
				GamePreferences.setBestTimeDrawThree(dragStartTime);
				bonusFactor += 0.05F;
				GamePreferences.setNewBestTime(true);
			}
			GamePreferences.setTotalTimeDrawThree(GamePreferences
					.getTotalTimeDrawThree() + dragStartTime);
			if (GamePreferences.getLongestTimeDrawThree() < dragStartTime) {
				GamePreferences.setLongestTimeDrawThree(dragStartTime);
			}
			// A stored fewest-moves value of 0 means no record yet.
			if (GamePreferences.getFewestMovesDrawThree() == 0
					|| GamePreferences.getFewestMovesDrawThree() > moves) {
				GamePreferences.setFewestMovesDrawThree(moves);
				bonusFactor += 0.05F;
				GamePreferences.setNewBestMoves(true);
			}
			GamePreferences.setTotalMovesDrawThree(GamePreferences
					.getTotalMovesDrawThree() + moves);
			if (GamePreferences.getMostMovesDrawThree() < moves) {
				GamePreferences.setMostMovesDrawThree(moves);
			}
			GamePreferences.setLastGameWonDrawThree(true);
			GamePreferences.setWinStreakDrawThree(GamePreferences
					.getWinStreakDrawThree() + 1);
			// The bonus fires only when the streak equals 3, not on later wins in the same streak.
			if (GamePreferences.getWinStreakDrawThree() == 3) {
				bonusFactor += 0.05F;
				GamePreferences.setWinStreakReached(true);
			}
			if (GamePreferences.getLongestWinStreakDrawThree() < GamePreferences
					.getWinStreakDrawThree()) {
				GamePreferences.setLongestWinStreakDrawThree(GamePreferences
						.getWinStreakDrawThree());
			}
		} else {
			GamePreferences.setGamesWonDrawOne(GamePreferences
					.getGamesWonDrawOne() + 1);
			if (!GamePreferences.isUndoUsed())
				GamePreferences.setWinsWithoutUndoDrawOne(GamePreferences
						.getWinsWithoutUndoDrawOne() + 1);
			if (GamePreferences.getHighScoreDrawOne() < score) {
				GamePreferences.setHighScoreDrawOne(score);
				bonusFactor += 0.05F;
				GamePreferences.setNewBestScore(true);
			}
			GamePreferences.setTotalScoreDrawOne(GamePreferences
					.getTotalScoreDrawOne() + score);
			if (GamePreferences.getBestTimeDrawOne() == 0
					|| GamePreferences.getBestTimeDrawOne() > dragStartTime) {
				GamePreferences.setBestTimeDrawOne(dragStartTime);
				bonusFactor += 0.05F;
				GamePreferences.setNewBestTime(true);
			}
			GamePreferences.setTotalTimeDrawOne(GamePreferences
					.getTotalTimeDrawOne() + dragStartTime);
			if (GamePreferences.getLongestTimeDrawOne() < dragStartTime) {
				GamePreferences.setLongestTimeDrawOne(dragStartTime);
			}
			if (GamePreferences.getFewestMovesDrawOne() == 0
					|| GamePreferences.getFewestMovesDrawOne() > moves) {
				GamePreferences.setFewestMovesDrawOne(moves);
				bonusFactor += 0.05F;
				GamePreferences.setNewBestMoves(true);
			}
			GamePreferences.setTotalMovesDrawOne(GamePreferences
					.getTotalMovesDrawOne() + moves);
			if (GamePreferences.getMostMovesDrawOne() < moves) {
				GamePreferences.setMostMovesDrawOne(moves);
			}
			GamePreferences.setLastGameWonDrawOne(true);
			GamePreferences.setWinStreakDrawOne(GamePreferences
					.getWinStreakDrawOne() + 1);
			if (GamePreferences.getWinStreakDrawOne() == 3) {
				bonusFactor += 0.05F;
				GamePreferences.setWinStreakReached(true);
			}
			if (GamePreferences.getLongestWinStreakDrawOne() < GamePreferences
					.getWinStreakDrawOne())
				GamePreferences.setLongestWinStreakDrawOne(GamePreferences
						.getWinStreakDrawOne());
		}
		GamePreferences.setExperience(GamePreferences.getExperience()
				+ bonusFactor);
	}

	Path animPath;

	/**
	 * Builds a five-point star inside frmPathAnimView. Both x and y use centerx as the outer
	 * radius, so the star's size follows the width only. Example: finalX 400 gives outer points at
	 * radius 200 and inner points at radius 100.
	 */
	private void updateStarPath() {
		int finalX = findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
		int finalY = findViewById(R.id.frmPathAnimView).getHeight()
				- cardHeight / 2;
		// In landscape the path is moved by the view's window position. In portrait it is shifted
		// down by 2.2 card heights instead.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int[] location = new int[2];
			findViewById(R.id.frmPathAnimView).getLocationInWindow(location);
			animPath.reset();
			double centerx = finalX / 2.0f;
			double centery = finalY / 2.0f;
			double outerRadius = centerx / 2.0f;
			double pMax = 5;
			double outerx, outery, innerx, innery, currentAngle = 0;
			// 36 degrees, so each inner vertex lies halfway between two outer points, which are 72
			// degrees apart starting at 36.
			double angle = Math.PI * 2 / (pMax * 2); // half of one point!
			for (int p = 0; p < 5; ++p) {
				currentAngle = Math.toRadians(p * 72 + 36);
				outerx = centerx + Math.cos(currentAngle) * centerx;
				outery = centery + Math.sin(currentAngle) * centerx;
				innerx = centerx
						+ Math.cos(currentAngle + angle) * outerRadius;
				innery = centery
						+ Math.sin(currentAngle + angle) * outerRadius;
				if (p == 0)
					animPath.moveTo((float) outerx + location[0],
							(float) outery + location[1]);
				else
					animPath.lineTo((float) outerx + location[0],
							(float) outery + location[1]);
				animPath.lineTo((float) innerx + location[0],
						(float) innery + location[1]);
			}
			animPath.close();
		} else {
			animPath.reset();
			double centerx = finalX / 2.0f;
			double centery = finalY / 2.0f;
			double outerRadius = centerx / 2.0f;
			double pMax = 5;
			double outerx, outery, innerx, innery, currentAngle = 0;
			double angle = Math.PI * 2 / (pMax * 2); // half of one point!
			float offset = cardHeight * 2.2F;
			for (int p = 0; p < 5; ++p) {
				currentAngle = Math.toRadians(p * 72 + 36);
				outerx = centerx + Math.cos(currentAngle) * centerx;
				outery = centery + Math.sin(currentAngle) * centerx;
				innerx = centerx
						+ Math.cos(currentAngle + angle) * outerRadius;
				innery = centery
						+ Math.sin(currentAngle + angle) * outerRadius;
				if (p == 0){
					animPath.moveTo((float) outerx, (float) outery+offset);
				} else {
					animPath.lineTo((float) outerx, (float) outery+offset);
				}
				animPath.lineTo((float) innerx, (float) innery+offset);
			}
			animPath.close();
		}
	}

	/**
	 * If auto-complete takes over, it ends the sequence. Otherwise the next move is played, or,
	 * when none is left, the orientation lock is restored and input on frmMain is enabled again.
	 */
	private void onHintFinished() {
		if (checkAutoComplete()) {
			return;
		}
		collectHintMoves();
		if (dragSources.size() > 0) {
			moveWasteToFoundation();
		} else {
			if (!GamePreferences.isAutoRotate()) {
				setRequestedOrientation(GamePreferences.getOrientation());
			}
			BaseActivity.setEnabledRecursive(findViewById(R.id.frmMain), true);
		}
	}

	/**
	 * Lists every column whose top card is an ace, marked true, and then only the first column
	 * whose top card fits any foundation, marked false. The early return limits that second kind
	 * to one entry.
	 */
	private void collectHintMoves() {
		dragSources.clear();
		for (TableauColumn tableauColumn : TableauColumn.values()) {
			if (tableauPiles.get(tableauColumn) != null) {
				if (tableauPiles.get(tableauColumn).size() > 0) {
					if (tableauPiles.get(tableauColumn)
							.get(tableauPiles.get(tableauColumn).size() - 1)
							.getRank() == 1) {
						dragSources.add(new MoveRecord(null, tableauPiles
								.get(tableauColumn), true, null));
					}
				}
			}
		}
		for (TableauColumn tableauColumn : TableauColumn.values()) {
			if (tableauPiles.get(tableauColumn) != null) {
				if (tableauPiles.get(tableauColumn).size() > 0) {
					if (canPlaceOnAnyFoundation(tableauPiles.get(tableauColumn)
							.get(tableauPiles.get(tableauColumn).size() - 1))) {
						dragSources.add(new MoveRecord(null, tableauPiles
								.get(tableauColumn), false, null));
						return;
					}
				}
			}
		}
	}

	/**
	 * The triangle's apex is at the top centre and its base is at finalY. It uses the same
	 * landscape and portrait offsets as the star.
	 */
	private void updateTrianglePath() {
		int finalX = findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
		int finalY = findViewById(R.id.frmPathAnimView).getHeight()
				- cardHeight / 2;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int location[] = new int[2];
			findViewById(R.id.frmPathAnimView).getLocationInWindow(location);
			animPath.reset();
			animPath.moveTo((float) finalX / 2.0f + location[0],
					0.0f + location[1]);
			animPath.lineTo(0.0f + location[0], finalY + location[1]);
			animPath.lineTo((float) finalX + location[0], finalY + location[1]);
			animPath.close();
		} else {
			float offset = cardHeight * 2.2F;
			animPath.reset();
			animPath.moveTo((float) finalX / 2.0f, offset);
			animPath.lineTo(0.0f, finalY + offset);
			animPath.lineTo((float) finalX, finalY + offset);
			animPath.close();
		}
	}

	/**
	 * Only the first matching card in each pile is removed, because break leaves just the inner
	 * loop. When the card is an ace, the pile's key is removed, so a missing key stands for an
	 * empty foundation.
	 */
	private void removeFromFoundation(PlayingCardView destCard) {
		for (FoundationPile foundationPile : FoundationPile.values()) {
			if (foundations.get(foundationPile) != null) {
				for (int s = 0; s < foundations.get(foundationPile).size(); ++s) {
					if (PlayingCardView.haveSameRankAndSuit(
							foundations.get(foundationPile).get(s), destCard)) {
						foundations.get(foundationPile).remove(s);
						if (destCard.getRank() == 1) {
							foundations.remove(foundationPile);
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Does nothing in portrait. The views become GONE only when their animations end, so they stay
	 * in the layout while they slide.
	 */
	private void hideFooterAnimated() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Animation aUPDown = AnimationUtils.loadAnimation(this,
					R.anim.anim_up_down);
			aUPDown.setInterpolator(new LinearInterpolator());
			aUPDown.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					findViewById(R.id.linFooter).setVisibility(View.GONE);
					findViewById(R.id.linFooterMainOuter).setVisibility(
							View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationStart(Animation animation) {

				}
			});
			findViewById(R.id.linFooter).startAnimation(aUPDown);

			Animation aDownUP = AnimationUtils.loadAnimation(this,
					R.anim.anim_up_down);
			aDownUP.setInterpolator(new LinearInterpolator());
			aDownUP.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					findViewById(R.id.linPlayingValue).setVisibility(View.GONE);
					findViewById(R.id.linPlayingValueEmpty).setVisibility(
							View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationStart(Animation animation) {

				}
			});
			findViewById(R.id.linPlayingValue).startAnimation(aDownUP);
		}
	}

	private void updateLabels() {
		// The locale is applied before the strings are read, so getString returns text in the
		// chosen language.
		GamePreferences.applyLocale(this, GamePreferences.getLanguage());
		PlayingSolitaire.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Landscape and portrait use separate string resources for the same three labels.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					((TextView) findViewById(R.id.tvScore)).setText(getResources().getString(
							R.string.score));
					((TextView) findViewById(R.id.tvTime)).setText(getResources().getString(
							R.string.time));
					((TextView) findViewById(R.id.tvMoves)).setText(getResources().getString(
							R.string.moves));
				} else {
					((TextView) findViewById(R.id.tvScore)).setText(getResources().getString(
							R.string.score1));
					((TextView) findViewById(R.id.tvTime)).setText(getResources().getString(
							R.string.time1));
					((TextView) findViewById(R.id.tvMoves)).setText(getResources().getString(
							R.string.moves1));
				}
				((TextView) findViewById(R.id.tvSetting)).setText(getResources().getString(
						R.string.settings));
				((TextView) findViewById(R.id.tvTheme)).setText(getResources().getString(
						R.string.theme));
				((TextView) findViewById(R.id.tvPlay)).setText(getResources().getString(
						R.string.play));
				((TextView) findViewById(R.id.tvHint)).setText(getResources().getString(
						R.string.hint));
				((TextView) findViewById(R.id.tvUndo)).setText(getResources().getString(
						R.string.undo));
				((TextView) findViewById(R.id.tvLevel)).setText(getResources().getString(
						R.string.level));
				((TextView) findViewById(R.id.tvAutoComplete)).setText(getResources()
						.getString(R.string.auto_complete));
			}
		});
	}

	/**
	 * Returns the view of the first non-empty column that holds all the given cards, or null if
	 * none does. An empty list matches the first non-empty column.
	 */
	private ImageView findPileImage(ArrayList<PlayingCardView> clPlayingCardViews) {
		for (TableauColumn tableauColumn : TableauColumn.values()) {
			if (tableauPiles.get(tableauColumn) != null) {
				if (tableauPiles.get(tableauColumn).size() > 0) {
					if (tableauPiles.get(tableauColumn).containsAll(
							clPlayingCardViews)) {
						return getColumnView(tableauColumn);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same search as removeFromFoundation, but each matched card is added to cards before it
	 * leaves its pile.
	 */
	private void collectFoundationCards(PlayingCardView destCard,
			ArrayList<PlayingCardView> cards) {
		for (FoundationPile foundationPile : FoundationPile.values()) {
			if (foundations.get(foundationPile) != null) {
				for (int s = 0; s < foundations.get(foundationPile).size(); ++s) {
					if (PlayingCardView.haveSameRankAndSuit(
							foundations.get(foundationPile).get(s), destCard)) {
						cards.add(foundations.get(foundationPile).get(s));
						foundations.get(foundationPile).remove(s);
						if (destCard.getRank() == 1) {
							foundations.remove(foundationPile);
						}
						break;
					}
				}
			}
		}
	}

	final void showCongratulation(final boolean animateStars,
			final ResultCallback callback) {
		// The scale overshoots to 1.1, dips to 0.9 and settles at 1 over 400 ms, starting from 0.
		ObjectAnimator linWinLScaleXAnim = ObjectAnimator.ofFloat(
				findViewById(R.id.linCongratulation), View.SCALE_X, 0f, 1.1f, 0.9f,
				1f);
		ObjectAnimator linWinLScaleYAnim = ObjectAnimator.ofFloat(
				findViewById(R.id.linCongratulation), View.SCALE_Y, 0f, 1.1f, 0.9f,
				1f);
		AnimatorSet linWinLAnim = new AnimatorSet();
		linWinLAnim.playTogether(linWinLScaleXAnim, linWinLScaleYAnim);
		linWinLAnim.setInterpolator(new LinearInterpolator());
		linWinLAnim.setDuration(400);
		linWinLAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// The star animation runs only after the scale-in ends, and the caller's callback
				// is passed on to it.
				animateStars(animateStars, callback);
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// The view is made visible only when the animation starts, so it never appears at
				// full size before scaling from 0.
				findViewById(R.id.linCongratulation).setVisibility(View.VISIBLE);
			}
		});
		linWinLAnim.start();
	}

}
