package com.vw.takeitlikeafan;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginTest extends AppTest {

    @Test
    public void signInOpensTheDashboardWithTheUsersCounts() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.loginUsername, "alice");
        type(login, R.id.loginPassword, "alice123");
        tap(login, R.id.loginBtnSignIn);
        waitUntil(() -> login.isFinishing());
        assertEquals(DashBoardActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        DashBoardActivity dashboard = start(DashBoardActivity.class);
        waitForText(dashboard, "Alice Archer");
        System.out.println(screenText(dashboard));
    }
}
