// Stand-in for the app's backend, which cannot be had here: the REST API under /api/v1 that
// data/api/*.kt declares and the ActionCable socket at /cable that WebSocketConnection uses.
// okhttp's MockWebServer serves both on 127.0.0.1 from in-memory state seeded from
// backend-seed.json; every answer is computed from that state, and posts change it.
package com.telvevel.android.assistant.backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.telvevel.android.assistant.models.Analytic
import com.telvevel.android.assistant.models.Article
import com.telvevel.android.assistant.models.Analytics
import com.telvevel.android.assistant.models.ClosedThread
import com.telvevel.android.assistant.models.ConversationThread
import com.telvevel.android.assistant.models.ConversationThreadContainer
import com.telvevel.android.assistant.models.Degree
import com.telvevel.android.assistant.models.Event
import com.telvevel.android.assistant.models.Feed
import com.telvevel.android.assistant.models.FeedContainer
import com.telvevel.android.assistant.models.FeedInfo
import com.telvevel.android.assistant.models.Message
import com.telvevel.android.assistant.models.OpenedThread
import com.telvevel.android.assistant.models.Participant
import com.telvevel.android.assistant.models.Residence
import com.telvevel.android.assistant.models.Segment
import com.telvevel.android.assistant.models.Student
import com.telvevel.android.assistant.models.University
import com.telvevel.android.assistant.models.Year
import java.net.InetAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy

class BackendStandIn : Dispatcher() {

    private class Seed(
        val university: SeedUniversity,
        val staff: Participant,
        val degrees: List<Degree>,
        val years: List<Year>,
        val residences: List<Residence>,
        val articles: List<Article>,
        val events: List<Event>,
        val feed: List<Feed>,
        val threads: List<ConversationThread>
    )

    private class SeedUniversity(val name: String, val logo: String, val color_primary: String, val email_domain: String)

    private val gson = GsonBuilder().serializeNulls().create()
    val server = MockWebServer()
    private lateinit var seed: Seed

    private val students = mutableMapOf<String, Student>()
    private val passcodes = mutableMapOf<String, String>()
    private val tokens = mutableMapOf<String, String>()
    val devices = mutableMapOf<String, MutableSet<String>>()
    val articles = mutableMapOf<String, Article>()
    val events = mutableMapOf<String, Event>()
    val feed = mutableListOf<Feed>()
    val threads = mutableListOf<ConversationThread>()
    val analytics = mutableListOf<Analytic>()
    val sessions = mutableListOf<Pair<String, String>>()
    val typing = mutableMapOf<String, Boolean>()
    var location: String? = null
        private set

    /** While false, every connection is dropped at once, as when the server cannot be reached. */
    @Volatile
    var reachable = true
    private val sockets = ConcurrentHashMap<WebSocket, String>()

    /** Starts serving on a free port of 127.0.0.1 and points the app's address settings at it. */
    fun start(): BackendStandIn {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        System.setProperty("assistant.api.url", server.url("/").toString())
        System.setProperty("assistant.cable.url", server.url("/cable").toString().replaceFirst("http", "ws"))
        reset()
        return this
    }

    /** Forgets every change: the state is the seed again, and open sockets are closed. */
    @Synchronized
    fun reset() {
        val text = javaClass.getResource("/backend-seed.json")!!.readText()
            .replace("{server}", server.url("").toString().trimEnd('/'))
        seed = gson.fromJson(text, Seed::class.java)
        listOf(students, passcodes, tokens, devices, typing).forEach { it.clear() }
        listOf(feed, threads, analytics, sessions).forEach { it.clear() }
        articles.clear()
        events.clear()
        seed.articles.forEach { articles[it.id] = it }
        seed.events.forEach { events[it.id] = it }
        feed.addAll(seed.feed)
        threads.addAll(seed.threads)
        location = null
        reachable = true
        sockets.keys.forEach { it.close(1000, null) }
        sockets.clear()
    }

    /** The plain stand-in for the mail service: the last passcode sent to [email]. */
    @Synchronized
    fun passcodeFor(email: String): String? = passcodes[email]

    @Synchronized
    fun studentFor(email: String): Student? = students[email]

    /** The students whose sockets are subscribed to StudentsChannel. */
    val subscribers: Collection<String> get() = sockets.values

    fun thread(id: String): ConversationThread = threads.first { it.id == id }

    // ---------------------------------------------------------------- staff side of the chat

    @Synchronized
    fun staffReply(threadId: String, body: String) {
        val thread = thread(threadId)
        if (thread.participants.none { it.id == seed.staff.id }) thread.participants = thread.participants + seed.staff
        val message = Message(id = UUID.randomUUID().toString(), created = now(), body = body, creator = seed.staff)
        thread.messages = thread.messages + message
        thread.unread = true
        push(event("message", "thread" to threadId, "message" to message))
    }

    @Synchronized
    fun staffTyping(threadId: String, isTyping: Boolean) = push(event("typing",
        "thread_id" to threadId, "user_id" to seed.staff.id, "user_name" to seed.staff.name,
        "user_type" to seed.staff.type, "typing" to isTyping))

    @Synchronized
    fun closeThread(threadId: String) {
        thread(threadId).closed = ClosedThread(now(), seed.staff)
        push(event("closed", "thread_id" to threadId, "closed_by" to seed.staff))
    }

    @Synchronized
    fun reopenThread(threadId: String) {
        val thread = thread(threadId)
        thread.closed = ClosedThread("", Participant())
        thread.opened = OpenedThread(now(), seed.staff)
        push(event("opened", "thread_id" to threadId))
    }

    // ---------------------------------------------------------------- REST

    override fun peek(): MockResponse =
        if (reachable) super.peek() else MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        if (!reachable) return MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
        val path = request.path!!.substringBefore('?')
        val method = request.method!!
        val body = request.body.readUtf8()
        val form = parseForm(body)

        if (path == "/api/v1/auth/code" && method == "POST") return requestCode(form)
        if (path == "/api/v1/auth/token" && method == "POST") return requestToken(form)

        val email = tokens[request.getHeader("Authorization").orEmpty().removePrefix("Bearer ")]
            ?: return json(401, errors("Please sign in again."))
        val student = students.getValue(email)
        if (path == "/cable") return cable(email)

        val segments = path.removePrefix("/api/v1/").split('/')
        return when {
            path == "/api/v1/students/profile" && method == "GET" -> json(200, student)
            path == "/api/v1/students/profile" && method == "POST" -> {
                student.name = form.getValue("name")
                json(200, student)
            }
            path == "/api/v1/students/degrees" && method == "GET" ->
                json(200, mapOf("degrees" to seed.degrees.map { Segment(it.id, it.name, it.id == student.degree.id) }))
            path == "/api/v1/students/years" && method == "GET" ->
                json(200, mapOf("years" to seed.years.map { Segment(it.id, it.name, it.id == student.year.id) }))
            path == "/api/v1/students/residences" && method == "GET" ->
                json(200, mapOf("residences" to seed.residences.map { Segment(it.id, it.name, it.id == student.residence.id) }))
            path == "/api/v1/students/degrees" && method == "POST" ->
                seed.degrees.find { it.id == form["degreeId"] }?.let { student.degree = it; json(201, student) } ?: notFound()
            path == "/api/v1/students/years" && method == "POST" ->
                seed.years.find { it.id == form["yearId"] }?.let { student.year = it; json(201, student) } ?: notFound()
            path == "/api/v1/students/residences" && method == "POST" ->
                seed.residences.find { it.id == form["residenceId"] }?.let { student.residence = it; json(201, student) } ?: notFound()
            path == "/api/v1/students/device" && method == "POST" -> {
                devices.getOrPut(email) { mutableSetOf() }.add(form.getValue("token"))
                json(201, mapOf("platform" to form["platform"], "devices" to devices[email]))
            }
            path == "/api/v1/students/device" && method == "DELETE" -> {
                devices[email]?.remove(form.getValue("token"))
                json(200, mapOf("platform" to form["platform"], "devices" to devices[email].orEmpty()))
            }
            path == "/api/v1/feed" && method == "GET" ->
                json(200, FeedContainer(FeedInfo(email, now(), threads.count { it.unread }), feed))
            segments[0] == "articles" && segments.size == 2 && method == "GET" ->
                articles[segments[1]]?.let { json(200, it) } ?: notFound()
            segments[0] == "articles" && segments.getOrNull(2) == "reaction" && method == "POST" ->
                articles[segments[1]]?.let { it.reaction = form.getValue("reaction"); json(201, it) } ?: notFound()
            segments[0] == "events" && segments.size == 2 && method == "GET" ->
                events[segments[1]]?.let { json(200, it) } ?: notFound()
            segments[0] == "events" && segments.getOrNull(2) == "subscription" ->
                events[segments[1]]?.let { it.subscribed = method == "POST"; json(200, it) } ?: notFound()
            segments[0] == "polls" && segments.getOrNull(2) == "vote" && method == "POST" -> {
                val optionId = JsonParser().parse(body).asJsonObject.get("option").asString
                feed.find { it.id == segments[1] }?.options?.takeIf { options -> options.any { it.id == optionId } }
                    ?.let { options -> options.forEach { it.selected = it.id == optionId }; json(201, options) } ?: notFound()
            }
            path == "/api/v1/chats" && method == "GET" -> json(200, ConversationThreadContainer(threads))
            path == "/api/v1/chats" && method == "POST" -> {
                val thread = ConversationThread(id = "t${threads.size + 1}", unread = false, last_seen = now(),
                    staff_online = true, opened = OpenedThread(now(), participantFor(student)),
                    participants = listOf(), messages = listOf(messageFrom(student, form.getValue("body"))))
                threads.add(thread)
                json(201, thread)
            }
            segments[0] == "chats" && segments.size == 2 && method == "GET" ->
                threads.find { it.id == segments[1] }?.let { json(200, it) } ?: notFound()
            path == "/api/v1/analytics" && method == "POST" -> {
                analytics.addAll(gson.fromJson(body, Analytics::class.java).analytics)
                json(201, mapOf("received" to analytics.size))
            }
            path == "/api/v1/analytics/sessions" && method == "POST" -> {
                sessions.add(form.getValue("from") to form.getValue("to"))
                json(201, mapOf("sessions" to sessions.size))
            }
            else -> notFound()
        }
    }

    private fun requestCode(form: Map<String, String>): MockResponse {
        val email = form["email"].orEmpty()
        if (!email.endsWith("@${seed.university.email_domain}")) {
            return json(404, errors("$email is not an address of ${seed.university.name}."))
        }
        val student = students.getOrPut(email) {
            Student(id = UUID.randomUUID().toString(), university = University(seed.university.name,
                seed.university.logo, seed.university.color_primary), email = email,
                terms_accepted_at = form["terms_accepted_at"].orEmpty(),
                privacy_accpeted_at = form["privacy_accepted_at"].orEmpty())
        }
        val passcode = (100000..999999).random().toString()
        passcodes[email] = passcode
        println("[backend stand-in] passcode for $email: $passcode")
        return json(201, mapOf("errors" to listOf<String>(), "passcode_created_at" to now(), "student" to student))
    }

    private fun requestToken(form: Map<String, String>): MockResponse {
        val email = form["email"].orEmpty()
        if (passcodes[email] == null || passcodes[email] != form["passcode"]) {
            return json(404, errors("That code is not right. Please check your email and try again."))
        }
        passcodes.remove(email)
        val token = UUID.randomUUID().toString()
        tokens[token] = email
        return json(201, mapOf("errors" to listOf<String>(), "token" to token, "student" to students[email]))
    }

    // ---------------------------------------------------------------- ActionCable

    private fun cable(email: String) = MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
        // This stub sends the welcome frame but never any ping frames, unlike an ActionCable
        // server, which pings each open socket every few seconds.
        override fun onOpen(webSocket: WebSocket, response: Response) {
            webSocket.send("""{"type":"welcome"}""")
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            synchronized(this@BackendStandIn) { onFrame(webSocket, email, text) }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            sockets.remove(webSocket)
            webSocket.close(code, null)
        }
    })

    private fun onFrame(webSocket: WebSocket, email: String, text: String) {
        val frame = JsonParser().parse(text).asJsonObject
        val identifier = frame.get("identifier").asString
        // An unsubscribe command is ignored here, so the socket stays in sockets and keeps getting
        // pushes, unlike ActionCable, which stops streaming to a subscription once it is
        // unsubscribed.
        when (frame.get("command").asString) {
            "subscribe" -> if (JsonParser().parse(identifier).asJsonObject.get("channel")?.asString == CHANNEL) {
                sockets[webSocket] = email
                webSocket.send(gson.toJson(mapOf("identifier" to identifier, "type" to "confirm_subscription")))
            } else {
                webSocket.send(gson.toJson(mapOf("identifier" to identifier, "type" to "reject_subscription")))
            }
            "message" -> perform(students.getValue(email), JsonParser().parse(frame.get("data").asString).asJsonObject)
        }
    }

    private fun perform(student: Student, data: JsonObject) {
        val threadId = data.get("thread_id")?.asString
        when (data.get("action").asString) {
            "send_message" -> {
                val message = messageFrom(student, data.get("message_body").asString)
                thread(threadId!!).messages = thread(threadId).messages + message
                push(event("message", "thread" to threadId, "message" to message))
            }
            "send_seen" -> {
                thread(threadId!!).unread = false
                thread(threadId).last_seen = now()
                push(event("seen", "thread_id" to threadId))
            }
            "send_typing" -> typing[threadId!!] = data.get("typing").asBoolean
            "send_location" -> location = data.get("location").asString
        }
    }

    private fun event(type: String, vararg fields: Pair<String, Any?>) = mapOf("type" to type, *fields)

    /** Sends [message] to every subscribed socket, as StudentsChannel's stream does. */
    private fun push(message: Any) {
        val frame = gson.toJson(mapOf("identifier" to IDENTIFIER, "message" to message))
        sockets.keys.forEach { it.send(frame) }
    }

    // ---------------------------------------------------------------- helpers

    private fun participantFor(student: Student) =
        Participant(id = student.id, name = student.name, email = student.email, type = "student")

    private fun messageFrom(student: Student, body: String) =
        Message(id = UUID.randomUUID().toString(), created = now(), body = body, creator = participantFor(student))

    private fun parseForm(body: String): Map<String, String> = body.split('&').filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun now() = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString()

    private fun errors(message: String) = mapOf("errors" to listOf(message))

    private fun notFound() = json(404, errors("Not found."))

    private fun json(code: Int, body: Any?) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    companion object {
        const val CHANNEL = "StudentsChannel"
        private const val IDENTIFIER = """{"channel":"StudentsChannel"}"""

        /** One server for the whole run: the app's address settings are read once per process. */
        val shared: BackendStandIn by lazy { BackendStandIn().start() }
    }
}
