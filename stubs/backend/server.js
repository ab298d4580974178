/**
 * Stand-in for the app's server (the real one is not available here), used for local runs.
 *
 * Keeps all state in memory. Serves the app's form API under /api/ (POST, urlencoded; UpdateProfile
 * is multipart) and socket.io on the same HTTP server. Confirmation links, new passwords, reminders
 * and contact messages are printed on the console instead of being mailed or pushed.
 *
 * Start: npm ci && node server.js   (env PORT picks another port; settings come from settings.json)
 */
'use strict';

const crypto = require('crypto');
const fs = require('fs');
const http = require('http');
const path = require('path');
const express = require('express');
const multer = require('multer');
const { Server } = require('socket.io');

const settings = JSON.parse(fs.readFileSync(path.join(__dirname, 'settings.json'), 'utf8'));
const news = JSON.parse(fs.readFileSync(path.join(__dirname, 'news.json'), 'utf8'));
const uploadDir = path.join(__dirname, 'uploads');
const port = Number(process.env.PORT) || 8080;
const SESSION_MS = 24 * 3600 * 1000;

const users = [];     // every registered user; id = position + 1
const messages = [];  // contact-us messages

// ---------- small helpers ----------

const md5 = (value) => crypto.createHash('md5').update(String(value)).digest('hex');
const randomHex = (bytes) => crypto.randomBytes(bytes).toString('hex');
const stamp = (ms) => new Date(ms).toISOString().slice(0, 19).replace('T', ' ');  // UTC
const utcDay = (ms) => new Date(ms).toISOString().slice(0, 10);
const round = (n) => Number(n.toFixed(4));
const flag = (value) => String(value) === '1';
const text = (value) => (typeof value === 'string' ? value.trim() : '');

function answer(code, message, result) {
    return { ResponseCode: code, ResponseMessage: message, Result: result || {}, ServerTime: stamp(Date.now()) };
}

const byId = (id) => users.find((u) => String(u.id) === String(id).trim());
const byEmail = (email) => users.find((u) => email !== '' && u.email.toLowerCase() === email.toLowerCase());
const team = (u) => users.filter((m) => m.referrerId === u.id);
const miningAt = (u, t) => !!u.session && u.session.start <= t && t < u.session.start + SESSION_MS;
const rateAt = (u, t) => round(settings.baseRatePerHour
    + settings.bonusPerActiveMember * team(u).filter((m) => miningAt(m, t)).length);

function confirmLink(u) {
    console.log(`[confirm] ${u.email}: http://127.0.0.1:${port}/api/confirm/${u.confirmToken}`);
}

// ---------- mining ----------

// Adds what the running session earned since it was last looked at. The rate depends on how many
// team members mine, so the time is cut wherever a member's session ran out in between. Starts and
// settlements of members are preceded by touchReferrer, so they never fall inside such a stretch.
function accrue(u, now) {
    const s = u.session;
    if (!s) {
        return;
    }
    const stop = Math.min(now, s.start + SESSION_MS);
    const cuts = team(u).filter((m) => m.session).map((m) => m.session.start + SESSION_MS)
        .filter((t) => t > s.at && t < stop).sort((a, b) => a - b);
    for (const t of cuts.concat(stop)) {
        if (t > s.at) {
            s.earned += rateAt(u, s.at) * (t - s.at) / 3600000;
            s.at = t;
        }
    }
}

function touchReferrer(u, now) {
    const referrer = users.find((r) => r.id === u.referrerId);
    if (referrer) {
        accrue(referrer, now);
    }
}

function balance(u, now) {
    accrue(u, now);
    return u.balance + (u.session ? u.session.earned : 0);
}

// Moves a finished session into the balance and the history.
function settle(u, now) {
    touchReferrer(u, now);
    accrue(u, now);
    const s = u.session;
    u.balance += s.earned;
    u.history.push({ start_date: stamp(s.start), end_date: stamp(s.start + SESSION_MS), point: round(s.earned) });
    u.session = null;
}

function spinData(u, now) {
    const used = u.spinDay === utcDay(now) ? u.spinsUsed : 0;
    const left = Math.max(settings.spinsPerDay - used, 0);
    return {
        spin_count: left > 0 ? 'true' : 'false',
        last_spin_date: u.lastSpin ? stamp(u.lastSpin) : '',
        reaming_spin: String(left),
    };
}

// The Result of getHomeDetails, turnOnMining, userCronForMining and the socket event.
function home(u) {
    const now = Date.now();
    const total = balance(u, now);
    const s = u.session;
    const left = s ? s.start + SESSION_MS - now : 0;
    const members = team(u);
    return {
        total_amount: total.toFixed(4),
        per_hour_mining: String(rateAt(u, now)),
        is_mining: !!s,
        // A finished but unsettled session reports a negative value, which makes the app settle it.
        remaining_second: String(!s ? 0 : left > 0 ? left : Math.min(left, -1)),
        total_sec: String(s ? Math.floor((Math.min(now, s.start + SESSION_MS) - s.start) / 1000) : 0),
        ref_user_count: String(members.filter((m) => miningAt(m, now)).length),
        ref_total_user_count: String(members.length),
        ref_data: members.map((m) => ({
            user_id: m.id, fname: m.fname, lname: m.lname, username: m.username, email: m.email,
            profile: m.profile, is_active: miningAt(m, now) ? 1 : 0, ping_count: m.pings,
        })),
        getSpinData: spinData(u, now),
        telegram_link: settings.telegramLink,
        is_buttonenable: String(settings.withdrawButtonEnabled),
        withdraw_text: settings.withdrawText,
        minimum_withdrow: String(settings.minimumWithdraw),
    };
}

// The user object of the sign-in calls (loginPageApi.Result).
function userJson(u) {
    return {
        user_id: String(u.id), id: String(u.id), fname: u.fname, lname: u.lname, username: u.username,
        email: u.email, profile: u.profile, referral_code: u.referralCode,
        is_fb: u.isFb ? '1' : '0', fb_id: u.fbId, is_google: u.isGoogle ? '1' : '0', google_id: u.googleId,
        is_confirm: u.confirmed ? 1 : 0, is_active: 1, device_type: u.deviceType, device_token: u.deviceToken,
        generate_token: u.token || '', point: round(balance(u, Date.now())),
    };
}

function signIn(u, deviceType, deviceToken) {
    u.token = randomHex(16);
    u.deviceType = text(deviceType) || u.deviceType;
    u.deviceToken = text(deviceToken);
    return answer('1', `Welcome, ${u.fname}!`, userJson(u));
}

// ---------- HTTP API ----------

const app = express();
app.use(express.urlencoded({ extended: false }));
app.use('/api/uploads', express.static(uploadDir));
// The app names its picture part `profile"; filename="image.png"`, so that part's header ends in a
// stray quote (filename="image.png""), which busboy refuses; the quote is dropped before busboy reads
// the body, and a well-formed part passes unchanged.
function mendPictureHeader(req, busboy) {
    const chunks = [];
    req.on('data', (chunk) => chunks.push(chunk));
    req.on('end', () => busboy.end(Buffer.from(Buffer.concat(chunks).toString('latin1')
        .replace(/(Content-Disposition:[^\r\n]*filename="[^"\r\n]*")"(?=\r\n)/gi, '$1'), 'latin1')));
}
const upload = multer({ storage: multer.memoryStorage(), limits: { fileSize: 5 * 1024 * 1024 },
    streamHandler: mendPictureHeader });

// Returns the refusal for a request, or null. Every call needs the key header and a recent enough
// versionCode; a call naming a user (main_user_id for pingNoti, else user_id) needs that user's
// current session token.
function refusal(req) {
    if (req.get('key') !== settings.headerKey) {
        return answer('0', 'Request refused.');
    }
    if (!(Number(req.get('versionCode')) >= settings.minAndroidVersion)) {
        return answer('7', 'A newer version of the app is required. Please update.',
            { android_version: String(settings.minAndroidVersion) });
    }
    const body = req.body || {};
    const id = 'main_user_id' in body ? body.main_user_id : body.user_id;
    if (id === undefined) {
        return null;
    }
    const u = byId(id);
    if (!u) {
        return answer('0', 'User not found.');
    }
    if (!u.token || req.get('token') !== u.token) {
        return answer('8', 'Your session has ended. Please sign in again.');
    }
    req.user = u;
    return null;
}

// Registers POST /api/<name>; handler(body, user, req) returns the answer.
function api(name, needsUser, handler, parser) {
    app.post('/api/' + name, parser || ((req, res, next) => next()), (req, res) => {
        const refused = refusal(req);
        if (refused) {
            res.json(refused);
        } else if (needsUser && !req.user) {
            res.json(answer('0', 'user_id is required.'));
        } else {
            res.json(handler(req.body || {}, req.user, req));
        }
    });
}

api('sign_up', false, (b) => {
    const f = { fname: text(b.fname), lname: text(b.lname), username: text(b.username), email: text(b.email) };
    const isFb = flag(b.is_fb), isGoogle = flag(b.is_google), social = isFb || isGoogle;
    const code = text(b.referral_code).toUpperCase();
    const referrer = users.find((r) => r.referralCode === code);
    if (!f.fname || !f.lname || !f.username || !f.email) {
        return answer('0', 'First name, last name, username and email are required.');
    }
    if (!/^[^@\s]+@[^@\s]+\.[^@\s]+$/.test(f.email)) {
        return answer('0', 'Please enter a valid email address.');
    }
    if (!social && !text(b.password)) {
        return answer('0', 'Please enter a password.');
    }
    if ((isFb && !text(b.fb_id)) || (isGoogle && !text(b.google_id))) {
        return answer('0', 'The social account id is missing.');
    }
    if (byEmail(f.email)) {
        return answer('0', 'This email is already registered.');
    }
    if (users.some((x) => x.username.toLowerCase() === f.username.toLowerCase())) {
        return answer('0', 'This username is already taken.');
    }
    if (code && !referrer) {
        return answer('0', 'This referral code does not exist.');
    }
    let referralCode;
    do {
        referralCode = randomHex(4).toUpperCase();
    } while (users.some((x) => x.referralCode === referralCode));
    const u = Object.assign(f, {
        id: users.length + 1, password: text(b.password).toLowerCase(), referralCode,
        referrerId: referrer ? referrer.id : null, isFb, fbId: isFb ? text(b.fb_id) : '',
        isGoogle, googleId: isGoogle ? text(b.google_id) : '', deviceType: text(b.device_type), deviceToken: '',
        confirmed: social, confirmToken: randomHex(16), token: null, profile: '', balance: 0, session: null,
        history: [], pings: 0, spinDay: '', spinsUsed: 0, lastSpin: 0,
    });
    users.push(u);
    if (social) {
        return answer('1', 'Your account is ready. Sign in with the same account to continue.', userJson(u));
    }
    confirmLink(u);
    return answer('1', 'Account created. Please confirm your email with the link we sent you, then sign in.',
        userJson(u));
});

app.get('/api/confirm/:token', (req, res) => {
    const u = users.find((x) => x.confirmToken === req.params.token);
    if (!u) {
        res.status(404).type('text').send('This confirmation link is not valid.\n');
        return;
    }
    u.confirmed = true;
    res.type('text').send(`The email ${u.email} is confirmed. You can sign in now.\n`);
});

api('resendConfirm', false, (b) => {
    const u = byEmail(text(b.email));
    if (!u) {
        return answer('0', 'No account uses this email.');
    }
    if (u.confirmed) {
        return answer('0', 'This email is already confirmed. You can sign in.');
    }
    confirmLink(u);
    return answer('1', 'The confirmation link has been sent again. Please check your email.');
});

api('Login', false, (b) => {
    const u = byEmail(text(b.email));
    if (!u || !u.password || u.password !== text(b.password).toLowerCase()) {
        return answer('0', 'Wrong email or password.');
    }
    if (!u.confirmed) {
        return answer('2', 'Please confirm your email first. Send the confirmation link again?');
    }
    return signIn(u, b.deviceType, b.device_token);
});

api('is_Registration', false, (b) => {
    const fbId = flag(b.is_fb) ? text(b.fb_id) : '';
    const googleId = flag(b.is_google) ? text(b.google_id) : '';
    const u = (fbId && users.find((x) => x.fbId === fbId))
        || (googleId && users.find((x) => x.googleId === googleId))
        || byEmail(text(b.email));
    if (!u) {
        return answer('3', 'No account yet. Please complete the sign-up.');
    }
    return signIn(u, b.device_type, b.device_token);
});

api('forgotPwd', false, (b) => {
    const u = byEmail(text(b.email));
    if (!u) {
        return answer('0', 'No account uses this email.');
    }
    if (!u.confirmed) {
        return answer('2', 'Please confirm your email first.');
    }
    const password = randomHex(4);
    u.password = md5(password);
    console.log(`[password] new password for ${u.email}: ${password}`);
    return answer('1', 'A new password has been sent to your email.');
});

api('ChangePassword', true, (b, u) => {
    if (!text(b.new_pwd)) {
        return answer('0', 'Please enter a new password.');
    }
    if (!u.password || md5(text(b.old_pwd)) !== u.password) {
        return answer('0', 'The old password is wrong.');
    }
    u.password = md5(text(b.new_pwd));
    return answer('1', 'Your password has been changed.', userJson(u));
});

api('getHomeDetails', true, (b, u) => answer('1', 'Home details.', home(u)));

api('turnOnMining', true, (b, u) => {
    const now = Date.now();
    if (miningAt(u, now)) {
        return answer('0', 'Mining is already running.', home(u));
    }
    if (u.session) {
        settle(u, now);
    }
    touchReferrer(u, now);
    u.session = { start: now, at: now, earned: 0 };
    return answer('1', 'Mining started for the next 24 hours.', home(u));
});

api('userCronForMining', true, (b, u) => {
    // The posted total_amount is not trusted; the server computes the balance itself.
    const now = Date.now();
    if (u.session && !miningAt(u, now)) {
        settle(u, now);
    }
    return answer('1', 'Mining status updated.', home(u));
});

api('getHistoryList', true, (b, u) => {
    const h = home(u);
    return answer('1', 'Mining history.', {
        data: u.history.slice().reverse(),
        total_point: h.total_amount,
        current_mining: u.session ? u.session.earned.toFixed(4) : '0',
        per_hour_mining: h.per_hour_mining,
        is_mining: h.is_mining,
        remaining_second: h.remaining_second,
    });
});

api('updateSpinPoint', true, (b, u) => {
    const now = Date.now();
    const points = Number(b.won_point);
    if (!Number.isFinite(points) || points < 0) {
        return answer('0', 'Invalid points.');
    }
    if (spinData(u, now).spin_count !== 'true') {
        return answer('0', 'No spins left today. Come back tomorrow.', { getSpinData: spinData(u, now) });
    }
    if (u.spinDay !== utcDay(now)) {
        u.spinDay = utcDay(now);
        u.spinsUsed = 0;
    }
    u.spinsUsed += 1;
    u.lastSpin = now;
    u.balance += points;
    return answer('1', `You won ${points} points.`,
        { getSpinData: spinData(u, now), total_amount: balance(u, now).toFixed(4) });
});

api('pingNoti', true, (b, u) => {
    const member = byId(b.user_id === undefined ? '' : b.user_id);
    if (!member || member.referrerId !== u.id) {
        return answer('0', 'This user is not in your team.');
    }
    member.pings += 1;
    console.log(`[ping] ${u.username} reminded ${member.username} to mine (${member.pings} so far)`);
    return answer('1', `Reminder sent to ${member.fname} ${member.lname}.`);
});

api('getNews', true, () => answer('1', 'News.', { data: news }));

api('ContectUs', false, (b) => {
    const m = { name: text(b.name), email: text(b.email), subject: text(b.subject), message: text(b.message) };
    if (!m.name || !m.email || !m.subject || !m.message) {
        return answer('0', 'Please fill in every field.');
    }
    messages.push(Object.assign(m, { date: stamp(Date.now()) }));
    console.log(`[contact] ${m.name} <${m.email}>: ${m.subject} / ${m.message}`);
    return answer('1', 'Thank you for your message. We will get back to you soon.');
});

api('UpdateProfile', true, (b, u, req) => {
    const fname = text(b.fname), lname = text(b.lname);
    if (!fname || !lname) {
        return answer('0', 'First and last name are required.');
    }
    u.fname = fname;
    u.lname = lname;
    if (req.file) {
        const ext = path.extname(req.file.originalname || '').toLowerCase();
        const name = `${u.id}-${Date.now()}${/^\.[a-z0-9]{1,5}$/.test(ext) ? ext : '.png'}`;
        fs.mkdirSync(uploadDir, { recursive: true });
        fs.writeFileSync(path.join(uploadDir, name), req.file.buffer);
        u.profile = `http://${req.get('host')}/api/uploads/${name}`;
    }
    return answer('1', 'Your profile has been updated.', userJson(u));
}, upload.single('profile'));

api('logout', true, (b, u) => {
    u.token = null;
    return answer('1', 'You have been signed out.');
});

app.use('/api', (req, res) => res.status(404).json(answer('0', 'Unknown call.')));
app.use((err, req, res, next) => res.status(400).json(answer('0', err.message)));

// ---------- socket.io ----------

const server = http.createServer(app);
// allowEIO3: the app's socket.io-client 1.0.x speaks Engine.IO 3.
const io = new Server(server, { allowEIO3: true });
io.on('connection', (socket) => {
    socket.on('getHomeDetails', (userId) => {
        const u = byId(userId == null ? '' : userId);
        socket.emit('getHomeDetails', u ? answer('1', 'Home details.', home(u)) : answer('0', 'User not found.'));
    });
});

server.listen(port, '127.0.0.1', () => {
    console.log(`Stand-in server on http://127.0.0.1:${port}/api/ (socket.io on the same port)`);
});
