package com.talreren.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.host.ImClient;
import com.talreren.host.LoginSteps;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.main.MainActivity;
import com.talreren.meet.message.im.db.message.P2PDBMessageHelper;

import org.junit.Test;

/**
 * Jobs F4 and F3: after the login the app connects to the IM server replacement and logs in there (sign and token);
 * a message another phone sends reaches the app over IM, and the app stores it under the sender's session with the
 * server's sid.
 */
public class ImReceiveTest extends ServerTestBase {

    @Test
    public void messageFromAnotherPhoneArrivesOverImAndIsStored() throws Exception {
        ServerAccounts accounts = new ServerAccounts(server);
        String bea = accounts.registered("13900000000", "Bea", 0);
        accounts.registered("13800000010", "Al", 1);
        LoginSteps.logIn(host, server, "13800000010", MainActivity.class);
        assertTrue("the app logs in to the IM server", host.waitUntil(() -> server.logCount("IM 10002 logged in") == 1, 30000));

        try (ImClient phone = new ImClient(accounts, bea)) {
            assertTrue(phone.sendChat(10002, 1, "Hi Al").contains("\"content\":\"1\""));
            P2PDBMessageHelper session = new P2PDBMessageHelper(10001L);
            assertTrue("the app acks and stores it", host.waitUntil(() -> session.queryMessageBySid(1) != null, 30000));
            ChatMessageEntity stored = session.queryMessageBySid(1);
            assertEquals("Hi Al", stored.content);
            assertEquals(10001, stored.uid);
        }
    }
}
