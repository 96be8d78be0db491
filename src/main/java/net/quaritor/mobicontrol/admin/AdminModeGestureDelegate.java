/*
 * Recognises an admin-mode unlock gesture from raw touch coordinates. A touch-down builds three
 * screen regions from preset percentages, each move marks which regions the finger has passed
 * through, and lift-off calls AdminModeManager.attemptAdminMode only if all three were reached.
 * initGestureValidation must run before the move and up handlers, because it creates the boxes and
 * resets the flags.
 */
package net.quaritor.mobicontrol.admin;

import android.graphics.Rect;

import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdminModeGestureDelegate {

    private static final Logger LOGGER = LoggerFactory.getLogger(AdminModeGestureDelegate.class);

    private final AdminModeManager adminModeManager;
    private final AdminModeGesturePresetProvider adminModeGesturePresetProvider;

    private Rect leftBox;
    private Rect topBox;
    private Rect rightBox;

    /**
     * Each flag is set once its box is reached and is not cleared until the next
     * initGestureValidation, so leaving a box afterwards doesn't undo it.
     */
    private boolean isInLeftBox;
    private boolean isInTopBox;
    private boolean isInRightBox;


    @Inject
    AdminModeGestureDelegate(final AdminModeManager adminModeManager, final AdminModeGesturePresetProvider adminModeGesturePresetProvider) {
        this.adminModeManager = adminModeManager;
        this.adminModeGesturePresetProvider = adminModeGesturePresetProvider;
    }

    void initGestureValidation(final int screenWidth, final int screenHeight) {
        isInLeftBox = false;
        isInTopBox = false;
        isInRightBox = false;

        // The left box is open to the left and ends at the preset fraction of the width;
        // vertically it runs from the preset top fraction of the height to the bottom. For
        // example, a right fraction of 0.25 on a 1080-pixel-wide screen gives a right edge of x
        // 270, with the int cast truncating any fraction.
        leftBox = new Rect(
                Integer.MIN_VALUE,
                (int) (screenHeight * adminModeGesturePresetProvider.getLeftBoxTopPercentage()),
                (int) (screenWidth * adminModeGesturePresetProvider.getLeftBoxRightPercentage()),
                screenHeight
        );

        // The top box is open above and ends at the preset bottom fraction of the height.
        topBox = new Rect(
                (int) (screenWidth * adminModeGesturePresetProvider.getTopBoxLeftPercentage()),
                Integer.MIN_VALUE,
                (int) (screenWidth * adminModeGesturePresetProvider.getTopBoxRightPercentage()),
                (int) (screenHeight * adminModeGesturePresetProvider.getTopBoxBottomPercentage())
        );

        rightBox = new Rect(
                (int) (screenWidth * adminModeGesturePresetProvider.getRightBoxLeftPercentage()),
                (int) (screenHeight * adminModeGesturePresetProvider.getRightBoxTopPercentage()),
                screenWidth,
                screenHeight
        );

        LOGGER.debug("leftBox: {} | topBox: {} | rightBox: {}", leftBox, topBox, rightBox);
    }

    void handleMoveEvent(int rawX, int rawY) {
        // Only the first matching box counts for each event, so a point inside overlapping left
        // and top boxes marks only the left one.
        if (leftBox.contains(rawX, rawY)) {
            LOGGER.debug("inside left box - rawX: {} | rawY:{}", rawX, rawY);
            isInLeftBox = true;
        } else if (topBox.contains(rawX, rawY)) {
            LOGGER.debug("inside top box - rawX: {} | rawY:{}", rawX, rawY);
            isInTopBox = true;
        } else if (isInTopBox && rightBox.contains(rawX, rawY)) {
            LOGGER.debug("inside right box - rawX: {} | rawY:{}", rawX, rawY);
            isInRightBox = true;
        }
    }

    void handleUpEvent(int rawX, int rawY) {
        LOGGER.debug("rawX: {} | rawY:{}", rawX, rawY);

        if (isInLeftBox && isInTopBox && isInRightBox) {
            adminModeManager.attemptAdminMode();
        } else {
            LOGGER.debug(
                "FAILED: at least one of the prerequisites are not met.  isInLeftBox: {} | isInTopBox:{} | isInRightBox:{}",
                isInLeftBox,
                isInTopBox,
                isInRightBox
            );
        }
    }
}
