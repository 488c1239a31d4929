/*
 * Exercises SAPAction together with SAPContext's manual contexts inside simulated requests, and
 * checks which work reaches StandInSapSystem.COMMITTED. Each test wraps its calls in inRequest so
 * that an HttpContext is current, runs actions as user ALICE, and compares the sorted entries of
 * the form USER:FUNCTION. clearSapSystem empties the shared list after each test so results do not
 * carry over between tests.
 */
package ixtazo.internal.sap;

import static org.junit.Assert.*;

import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.StandInSapSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletException;

import org.junit.After;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import ixtazo.hubedition.http.HttpContext;
import ixtazo.hubedition.http.HttpContextFilter;
import ixtazo.runtimepublic.sap.SAPConnection;
import ixtazo.runtimepublic.sap.SAPContext;
import ixtazo.runtimepublic.sap.SAPRequest;

public class SAPActionTest {

    /**
     * Lets test bodies throw JCoException, which the chain lambda turns into a ServletException.
     */
    private interface Job {
        void run() throws JCoException;
    }

    // Serves one request through HttpContextFilter, as the container does.
    private static void inRequest(final Job job) throws Exception {
        // The lambda serves as the FilterChain, so the job runs while the filter's context is
        // current.
        new HttpContextFilter().doFilter(new MockHttpServletRequest(), new MockHttpServletResponse(), (request, response) -> {
            try {
                job.run();
            }
            catch (final JCoException e) {
                // The exception is wrapped because FilterChain.doFilter declares only IOException
                // and ServletException.
                throw new ServletException(e);
            }
        });
        // Confirms that the filter disposed its context and left the thread with no current
        // context.
        assertNull(HttpContext.getCurrent());
    }

    private static Properties user(final String user) {
        final Properties properties = new Properties();
        properties.setProperty("jco.client.user", user);
        return properties;
    }

    private static void run(final String connectionName, final String actionName) throws JCoException {
        new SAPAction(connectionName, user("ALICE"), actionName).execute();
    }

    /**
     * The list is sorted so that commit order does not matter; the expected entries must be passed
     * in sorted order.
     */
    private static void assertCommitted(final String... work) {
        final List<String> committed = new ArrayList<String>(StandInSapSystem.COMMITTED);
        Collections.sort(committed);
        assertEquals(Arrays.asList(work), committed);
    }

    private static void assertFails(final String message, final ThrowingRunnable call) {
        // Checks both the exception type and its exact message.
        assertEquals(message, assertThrows(RuntimeException.class, call).getMessage());
    }

    @After
    public void clearSapSystem() {
        StandInSapSystem.COMMITTED.clear();
    }

    @Test
    public void namedContextCommitsOrRollsBackItsConnectionOnly() throws Exception {
        inRequest(() -> {
            SAPContext.beginContext("ERP");
            run("ERP", "Z_ONE");
            // No context was begun for CRM, so Z_OTHER runs in a session of its own.
            run("CRM", "Z_OTHER");
            run("ERP", "Z_TWO");
            SAPContext.commit("ERP");
            SAPContext.commit();
        });
        inRequest(() -> {
            SAPContext.beginContext("ERP");
            run("ERP", "Z_THREE");
            // The rollback drops Z_THREE, so the commit that follows has nothing to add.
            SAPContext.rollback("ERP");
            SAPContext.commit("ERP");
        });
        // Only the two ERP actions from the first request are expected, because Z_OTHER ran alone
        // and Z_THREE was rolled back.
        assertCommitted("ALICE:Z_ONE", "ALICE:Z_TWO");
    }

    @Test
    public void withoutContextEachActionRunsAlone() throws Exception {
        inRequest(() -> {
            run("ERP", "Z_ONE");
            run("ERP", "Z_TWO");
            SAPContext.commit();
        });
        // Each action ran in its own session, so the commit finds no work and the list stays
        // empty.
        assertCommitted();
    }

    @Test
    public void globalContextCommitsAndRollsBackEveryConnection() throws Exception {
        inRequest(() -> {
            SAPContext.beginContext();
            SAPContext.beginContext("HR");
            run("ERP", "Z_ONE");
            run("CRM", "Z_TWO");
            SAPContext.commit();
            run("ERP", "Z_THREE");
            run("CRM", "Z_FOUR");
            SAPContext.rollback();
            SAPContext.commit();
        });
        // The global context covers ERP and CRM, although only HR was named, so the first commit
        // keeps Z_ONE and Z_TWO, while Z_THREE and Z_FOUR are rolled back before the last commit.
        assertCommitted("ALICE:Z_ONE", "ALICE:Z_TWO");
    }

    @Test
    public void endContextLosesWorkNotCommitted() throws Exception {
        inRequest(() -> {
            SAPContext.beginContext("ERP");
            run("ERP", "Z_ONE");
            SAPContext.endContext("ERP");
            SAPContext.commit("ERP");
        });
        inRequest(() -> {
            SAPContext.beginContext();
            SAPContext.beginContext("HR");
            run("ERP", "Z_TWO");
            run("CRM", "Z_THREE");
            SAPContext.endContext();
            SAPContext.commit();
        });
        // In both requests the work was ended without a commit, so nothing is expected in
        // COMMITTED.
        assertCommitted();
    }

    @Test
    public void actionExposesConnectionAndRequestWhileItRuns() throws Exception {
        final JCoFunction[] requested = new JCoFunction[1];
        inRequest(() -> {
            SAPContext.beginContext("ERP");
            final JCoFunction executed = new SAPAction("ERP", user("ALICE"), "Z_ONE") {
                @Override
                protected void onConnection() {
                    final Properties properties = SAPConnection.getCurrent().getDestinationProperties();
                    // Replacing ALICE with BOB here is expected to give the entry BOB:Z_ONE, which
                    // shows the destination is built from properties read after this hook.
                    properties.setProperty("jco.client.user", "BOB");
                    SAPConnection.getCurrent().setDestinationProperties(properties);
                }

                @Override
                protected void onRequest() {
                    requested[0] = SAPRequest.getCurrent().getJCoFunction();
                }
            }.execute();
            SAPContext.commit("ERP");

            assertSame(executed, requested[0]);
            // Once execute has returned, neither per-action value is current, although the request
            // is still running.
            assertNull(SAPConnection.getCurrent());
            assertNull(SAPRequest.getCurrent());
        });
        assertCommitted("BOB:Z_ONE");
    }

    @Test
    public void contextCallsFailWithoutDestination() throws Exception {
        final String noContext = "No manually controlled context found for the connection: ERP";
        inRequest(() -> {
            assertFails(noContext, () -> SAPContext.commit("ERP"));
            assertFails(noContext, () -> SAPContext.rollback("ERP"));
            assertFails(noContext, () -> SAPContext.endContext("ERP"));
            assertFails("No manually controlled context found.", SAPContext::endContext);

            SAPContext.beginContext("ERP");
            // ERP was begun but has no destination stored yet, so the test expects a different
            // message from the case with no context at all.
            assertFails("Unable to access the remote destination on connection: ERP", () -> SAPContext.commit("ERP"));
        });
    }

}
