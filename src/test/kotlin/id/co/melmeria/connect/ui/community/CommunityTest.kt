package id.co.melmeria.connect.ui.community

import com.google.gson.JsonObject

import id.co.melmeria.connect.models.InItemMaterial
import id.co.melmeria.connect.models.param.CommunityTriggerParam
import id.co.melmeria.connect.models.param.SaveActivityParam
import id.co.melmeria.connect.models.param.SaveCommentParam
import id.co.melmeria.connect.models.response.BEResponse
import id.co.melmeria.connect.models.response.CommentResponse
import id.co.melmeria.connect.services.CommunityRepository
import id.co.melmeria.connect.services.RainbowPTRepository
import id.co.melmeria.connect.services.ResponseListener
import id.co.melmeria.stubs.backend.Backend
import id.co.melmeria.stubs.backend.CommunityArea

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import android.os.Looper
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** The communities against the stand-in: the community check, views, likes and comments of a channel item. */
@RunWith(RobolectricTestRunner::class)
class CommunityTest {
    private fun <T> call(block: (ResponseListener<T>) -> Unit): T {
        val done = CompletableFuture<T>()
        block(object : ResponseListener<T> {
            override fun onSuccess(response: T) { done.complete(response) }
            override fun onFailed(message: String) { done.completeExceptionally(IllegalStateException(message)) }
        })
        val end = System.currentTimeMillis() + 10_000
        while (!done.isDone && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
        return done.get(1, TimeUnit.SECONDS)
    }

    @Test
    fun communityCheckLikesAndCommentsCountedByTheStandIn() {
        val koin = GlobalContext.get()
        val pt = koin.get<RainbowPTRepository>()
        assertEquals("0000", call<JsonObject> { pt.generateCommunity(CommunityTriggerParam(rainbowid = "MR0001", userid = "MR0001"), it) }["rescode"].asString)
        assertEquals("0001", call<JsonObject> { pt.generateCommunity(CommunityTriggerParam(rainbowid = "XX9", userid = ""), it) }["rescode"].asString)

        val repository = koin.get<CommunityRepository>()
        val item = CommunityArea.store(Backend.start()).channels.values.first { it.name == "Komunitas_Melmeria" }.items.first()
        fun activity(type: Int) = call<BEResponse<CommentResponse>> {
            repository.saveActivity(SaveActivityParam().apply { rainbowId = "MR0001"; itemId = item.id; typeId = type }, it)
        }
        activity(1)
        activity(2)
        val comment = call<BEResponse<CommentResponse>> {
            repository.saveComment(SaveCommentParam().apply { rainbowId = "MR0001"; itemId = item.id; message = "Terima kasih" }, it)
        }.data!!
        var count = call<BEResponse<InItemMaterial>> { repository.getCountInMaterial("MR0001", item.id, it) }.data!!
        assertEquals(listOf(1, 1, 1, true), listOf(count.countView, count.countLike, count.countComment, count.like))
        assertEquals("Terima kasih", call<BEResponse<List<CommentResponse>>> { repository.getListComment(item.id, it) }.data!!.single().message)

        activity(2)
        call<BEResponse<CommentResponse>> { repository.deleteComment(comment.id!!, it) }
        count = call<BEResponse<InItemMaterial>> { repository.getCountInMaterial("MR0001", item.id, it) }.data!!
        assertEquals(listOf(0, 0, false), listOf(count.countLike, count.countComment, count.like))
        assertTrue(!call<BEResponse<CommentResponse>> {
            repository.saveComment(SaveCommentParam().apply { rainbowId = "MR0001"; itemId = item.id; message = " " }, it)
        }.success)
    }
}
