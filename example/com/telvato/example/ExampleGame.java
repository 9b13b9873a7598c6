/*
 * Starts an OrderServer at order.url and builds and runs ExampleActivity under Robolectric. It
 * then idles the main looper until payAnswer is set or about 5 s (500 × 10 ms) pass, prints the
 * answer (null on timeout) and always stops the server.
 */
package com.telvato.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telvato.utils.GameUtils;

import gameserver.OrderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 启动示例游戏：mvn -q test -Dtest=ExampleGame（先在 order.url 上启动订单服务器的替身）
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	@Test
	public void run() throws Exception {
		// Throws NullPointerException when channel.properties is missing from the assets, because
		// loadProperties then returns null.
		String orderUrl = GameUtils.loadProperties(RuntimeEnvironment.getApplication()).getProperty("order.url");
		OrderServer server = new OrderServer(orderUrl);
		try {
			ExampleActivity game = Robolectric.buildActivity(ExampleActivity.class).setup().get();
			for (int i = 0; i < 500 && game.payAnswer == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			System.out.println("pay answered (code orderId amount): " + game.payAnswer);
		} finally {
			server.stop();
		}
	}
}
