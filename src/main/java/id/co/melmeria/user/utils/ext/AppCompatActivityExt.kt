/*
 * Activity helpers that add or replace a fragment in a container view, or install a toolbar as the
 * action bar and run a setup block on it.
 */
package id.co.melmeria.user.utils.ext

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

fun AppCompatActivity.replaceFragmentInActivity(fragment: Fragment, frameId: Int){
    supportFragmentManager.transact {
        replace(frameId, fragment)
    }
}
fun AppCompatActivity.addFragmentToActivity(fragment: Fragment, frameId: Int){
    supportFragmentManager.transact {
        add(frameId, fragment)
    }
}

fun AppCompatActivity.setupActionBar(toolbarId: Int, action : ActionBar.() -> Unit) {
    setSupportActionBar(findViewById(toolbarId))
    // If no action bar results, the block is skipped.
    supportActionBar?.run {
        action()
    }
}

/**
 * Runs the block on a fresh transaction, then commits it, which applies the change asynchronously.
 */
private inline fun FragmentManager.transact(action: FragmentTransaction.() -> Unit) {
    beginTransaction().apply {
        action()
    }.commit()
}
