package net.quaritor.mobicontrol.modaldialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;

import org.junit.Test;

public class DialogControllerTest {

    private static Message2 dismissed(final String dialogId) {
        return Message2.create("net.quaritor.mobicontrol.DIALOG_DISMISSED", null,
                new MessageBundle().putString("dialogId", dialogId));
    }

    @Test
    public void dismissingClosesTheShownDialogAndIsHarmlessWhenNoneIsShown() {
        final DialogController controller = new DialogController(Runnable::run);
        controller.onDialogDismissed(dismissed("box-1"));

        final DialogElement box = new DialogElement(controller) {
            @Override
            protected void execute() {
            }
        };
        box.setTitle("box-1");
        controller.enqueue(box, false);
        assertTrue(box.isActive());
        controller.onDialogDismissed(dismissed("box-2"));
        assertFalse(box.isSelected());
        controller.onDialogDismissed(dismissed("box-1"));
        assertTrue(box.isSelected());
    }

    @Test
    public void secondDialogWaitsWithoutShowingTheCurrentOneAgain() {
        final DialogController controller = new DialogController(Runnable::run);
        final int[] shown = new int[2];
        final DialogElement first = new DialogElement(controller) {
            @Override
            protected void execute() {
                shown[0]++;
            }
        };
        final DialogElement second = new DialogElement(controller) {
            @Override
            protected void execute() {
                shown[1]++;
            }
        };
        controller.enqueue(first, false);
        controller.enqueue(second, false);
        assertArrayEquals(new int[]{1, 0}, shown);

        first.refresh();
        assertArrayEquals(new int[]{1, 1}, shown);
    }
}
