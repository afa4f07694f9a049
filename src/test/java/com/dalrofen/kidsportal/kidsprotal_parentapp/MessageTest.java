/*
 * Checks the message screen. When the last message was read, or no Messages node exists, Send
 * writes at once. When one is still unread, it asks first and writes only on Yes. A text outside
 * 11 to 280 characters is refused.
 */
package com.dalrofen.kidsportal.kidsprotal_parentapp;

import static com.dalrofen.kidsportal.kidsprotal_parentapp.Ui.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    @Test
    public void readLastMessageSendsAtOnceUnreadOneAsksFirst() {
        logIn("jack1", "secret1");
        db("Messages/jack1").setValue(new Messages());
        Message screen = open(Message.class);
        type(screen, R.id.editText, "Dinner at seven");
        click(screen, "Send");
        assertTrue(dialog().contains("successfully sent"));
        assertEquals("Dinner at seven", read("Messages/jack1", Messages.class).getMessage());
        clickDialog("Okay");

        type(screen, R.id.editText, "Dinner at eight");
        click(screen, "Send");
        assertTrue(dialog().contains("still a message not read"));
        // Until Yes is chosen the earlier text stays stored, so the question comes before any
        // write.
        assertEquals("Dinner at seven", read("Messages/jack1", Messages.class).getMessage());
        clickDialog("Yes");
        assertEquals("Dinner at eight", read("Messages/jack1", Messages.class).getMessage());
    }

    @Test
    public void firstMessageOfAnAccountIsSentAtOnce() {
        logIn("jack3", "secret1");
        Message screen = open(Message.class);
        type(screen, R.id.editText, "Dinner at seven");
        click(screen, "Send");
        assertEquals("Dinner at seven", read("Messages/jack3", Messages.class).getMessage());
    }

    @Test
    public void messageOutsideElevenTo280CharactersIsNotSent() {
        logIn("jack2", "secret1");
        db("Messages/jack2").setValue(new Messages());
        Message screen = open(Message.class);
        // "Ten chars!" is 10 characters, one below the shortest length allowed.
        type(screen, R.id.editText, "Ten chars!");
        click(screen, "Send");
        assertTrue(dialog().contains("11-280 characters"));
        // The node still holds the value a fresh Messages was stored with, so nothing was written.
        assertEquals("jae35", read("Messages/jack2", Messages.class).getMessage());
    }
}
