/*
 * Base of the setting, search and look-back screens. A subclass with @Subscribe methods is
 * registered on the default EventBus while it exists; EventBus refuses classes without any.
 */
package base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class BaseActivity : AppCompatActivity() {

    private val hasSubscribers: Boolean
        get() = generateSequence<Class<*>>(javaClass) { it.superclass }.takeWhile { it != BaseActivity::class.java }
            .any { cls -> cls.declaredMethods.any { it.isAnnotationPresent(Subscribe::class.java) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (hasSubscribers && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
