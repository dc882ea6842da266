/*
 * Walks one MessageQueueDataStore through its row life cycle. Entries are appended under types 1
 * and 2, moved to work in progress, and packed by type. They are then cleared either as done or as
 * failed. The order of calls matters, because a package is made only from rows that
 * markAllAddedToWIP has moved.
 */
package com.callerix.android.shopping.persistance

import com.callerix.android.shopping.host.Host
import com.callerix.android.shopping.host.HostRunner
import com.callerix.android.shopping.persistance.mqlist.MQState
import com.callerix.android.shopping.persistance.mqlist.MessageQueueDataStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

@RunWith(HostRunner::class)
class MessageQueueStoreTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { Host.backend }
    }

    @After
    fun tearDown() = GlobalContext.stop()

    @Test
    fun entriesAreWrittenPackedByTypeReadAndDeleted() {
        val store = GlobalContext.get().koin.get<MessageQueueDataStore>()
        // Both types are cleared first so rows from an earlier run don't change the counts below.
        store.clear(1); store.clear(2)
        store.append(1, "u1", "event", "{}")
        store.append(1, "u2", "event", "{}")
        store.append(2, "u3", "rate", "{}")
        assertEquals(3, store.getRowsCount())

        store.markAllAddedToWIP()
        assertEquals(listOf(1, 2), store.getUniqueTypes()!!.sorted())
        val pkg = store.markNewPackage(1)!!
        assertEquals(listOf("u1", "u2"), store.getPackage(pkg)!!.map { it.uuid }.sorted())

        store.markPackageToDone(pkg)
        store.markTo(MQState.FAILED, "u3")
        // Only u3 was marked failed, so exactly one row goes here. The two packaged rows then go
        // as done, leaving none.
        assertEquals(1, store.clearFailedRows())
        assertTrue(store.clearDoneRows())
        assertEquals(0, store.getRowsCount())
    }
}
