/*
 * Starts the service with request intents and finds its answer in the list of broadcasts the
 * application has sent. request counts the broadcasts before it starts the service and takes the
 * first new one, checking its action. It polls up to 200 times at 50 ms because the service sends
 * its answers from its own thread. The tests cover article lookups with their error codes, article
 * ids and names, ignored starts, the manager gathering dictionary infos and the incoming broadcast
 * receiver.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The intent API: EvrivoService answers GET_* requests with RECEIVE_* broadcasts; ManagerService gathers the infos. */
@RunWith(RobolectricTestRunner.class)
public class EvrivoServiceTest {
    final Application app = RuntimeEnvironment.getApplication();
    final String pkg = app.getPackageName();

    /** Starts the service with the request and waits for its answer broadcast. */
    Intent request(Intent intent, String answer) throws InterruptedException {
        int before = shadowOf(app).getBroadcastIntents().size();
        // Flags 0 and start id 1, as for a first start.
        Robolectric.buildService(EvrivoService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 200; i++) {
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            if (sent.size() > before) {
                // The first new broadcast must be the expected answer; a broadcast with another
                // action fails the test instead of being skipped.
                assertEquals(answer, sent.get(before).getAction());
                return sent.get(before);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer to " + intent);
    }

    Intent article(String word, String type) throws InterruptedException {
        return request(new Intent(pkg + ".GET_ARTICLE").putExtra("word", word).putExtra("contentType", type),
                "com.paragon.evrivo.action.RECEIVE_ARTICLE");
    }

    @Test
    public void getArticleBroadcastsTheArticleOrSuggestions() throws Exception {
        List<String> data = article("Haus", "text/plain").getStringArrayListExtra("data");
        assertEquals(1, data.size());
        // text/plain gives one entry that starts with the word and contains its translation;
        // text/html gives markup.
        assertTrue(data.get(0), data.get(0).startsWith("Haus") && data.get(0).contains("house"));
        assertTrue(article("house", "text/html").getStringArrayListExtra("data").get(0).contains("</"));

        // A misspelled word gives error "4", with suggestions such as Haus in the data.
        Intent unknown = article("Hauz", "text/plain");
        assertEquals("4", unknown.getStringExtra("error"));
        assertTrue(unknown.getStringArrayListExtra("data").contains("Haus"));

        // An unsupported content type, and a request without word or type, both give error "1".
        assertEquals("1", article("Haus", "image/png").getStringExtra("error"));
        assertEquals("1", article(null, null).getStringExtra("error"));
    }

    @Test
    public void startWithoutAnActionOrIntentIsIgnored() {
        EvrivoService service = Robolectric.buildService(EvrivoService.class).create().startCommand(0, 1).get();
        // A null intent with the retry flag is how the system restarts the service; the test
        // passes if this returns without an exception.
        service.onStartCommand(null, Service.START_FLAG_RETRY, 2); // the system restarting the sticky service
    }

    @Test
    public void findArticlesAndArticleNames() throws Exception {
        Intent find = request(new Intent(pkg + ".FIND_ARTICLES").putExtra("word", "Haus"),
                "com.paragon.evrivo.action.RECEIVE_FIND_ARTICLES");
        // The first article id found for Haus is used to look up its name on the German-English
        // side.
        int id = find.getIntegerArrayListExtra("data").get(0);
        Intent name = request(new Intent(pkg + ".GET_ARTICLE_NAME").putExtra("articleId", id)
                .putExtra("dir", "German-English"), "com.paragon.evrivo.action.RECEIVE_ARTICLE_NAME");
        assertEquals("Haus", name.getStringExtra("data"));
        // An id with no article gives error "1".
        assertEquals("1", request(new Intent(pkg + ".GET_ARTICLE_NAME").putExtra("articleId", 999),
                "com.paragon.evrivo.action.RECEIVE_ARTICLE_NAME").getStringExtra("error"));
    }

    @Test
    public void managerGathersTheDictionaryInfos() throws Exception {
        Robolectric.buildService(ManagerService.class).create().startCommand(0, 1);
        // The manager asks by starting the service with GET_ALL_INFO; the test passes that intent
        // on through request itself.
        Intent asked = shadowOf(app).getNextStartedService();
        assertEquals(pkg + ".GET_ALL_INFO", asked.getAction());

        Intent info = request(asked, "com.paragon.evrivo.action.RECEIVE_ALL_INFO");
        String[] names = info.getStringArrayExtra("names");
        // Sorted because the order of the names is not fixed; two dictionaries must be reported,
        // with the names .1 and .2 after the package.
        Arrays.sort(names);
        assertEquals(Arrays.asList(pkg + ".1", pkg + ".2"), Arrays.asList(names));
        Bundle first = info.getBundleExtra(pkg + ".1");
        assertEquals("German-English", first.getString("dir"));
        assertTrue(first.getInt("countArticles") > 30);

        // the answer reaches the manager's receiver, which reports all services
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Polls the last sent broadcast until it is RECEIVE_SERVICES, with up to 100 rounds of
        // sleep and idle.
        for (int i = 0; i < 100 && !sent.get(sent.size() - 1).getAction().endsWith("RECEIVE_SERVICES"); i++) {
            Thread.sleep(50); // the answer is sent from the service's thread: its delivery may come later
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent services = sent.get(sent.size() - 1);
        assertEquals("com.paragon.evrivo.action.RECEIVE_SERVICES", services.getAction());
        assertNotNull(services.getBundleExtra(pkg + ".2"));
    }

    @Test
    public void incomingBroadcastAnswersWithThisManager() {
        // An ordered broadcast addressed to the receiver class; idling the main looper runs its
        // onReceive.
        app.sendOrderedBroadcast(new Intent().setClass(app, IncommingBroadcast.class), null);
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent answer = sent.get(sent.size() - 1);
        assertEquals("com.paragon.evrivo.action.RECEIVE_MANAGER", answer.getAction());
        // The answer names this package as the manager.
        assertEquals(pkg, answer.getStringExtra("manager"));
    }
}
