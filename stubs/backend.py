#!/usr/bin/env python3
"""Local stand-in for the servers the app needs but that cannot be reached here: the
backend at Global.URL_BASE (auth, notifications, help), its gateway at
Global.URL_BASE_EXTERNAL (gpspos, gpsposOffline), both served under /api/, and the OTCP
tracking socket at Global.HOST:Global.PORT that Utils.sendInfoToSocket writes to.
Accounts, notifications and help questions come from accounts.json beside this file.

Run:  python3 stubs/backend.py [--host 127.0.0.1] [--http-port 8080] [--otcp-port 11003]
                               [--log target/stubs.log] [--data stubs/accounts.json]
Once listening it prints "stubs: http://HOST:PORT/api/ otcp HOST:PORT"; it runs until
SIGTERM/SIGINT. Tokens are signed with a per-process secret, so a restart expires them.
Python 3.11 standard library only.
"""
import argparse, base64, datetime, hashlib, hmac, json, os, re, secrets, signal
import socketserver, sys, threading, time
from http import HTTPStatus
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, urlsplit

SECRET = secrets.token_bytes(32)
TOKEN_TTL = 12 * 3600
EXPIRED = {"SystemCode": 52, "SystemCodeName": "Session expired", "ShowResponse": True}
DATA, LOG_PATH, LOG_LOCK = {}, "target/stubs.log", threading.Lock()
UTC = datetime.timezone.utc
START = datetime.datetime.now(UTC)


def log(line):
    """One line to stdout (flushed) and, with a UTC time, to the log file."""
    with LOG_LOCK:
        print(line, flush=True)
        with open(LOG_PATH, "a", encoding="utf-8") as f:
            f.write(f"{datetime.datetime.now(UTC):%Y-%m-%dT%H:%M:%SZ} {line}\n")


def b64(obj):
    raw = obj if isinstance(obj, bytes) else json.dumps(obj, separators=(",", ":")).encode()
    return base64.urlsafe_b64encode(raw).rstrip(b"=").decode()


def sign(head_body):
    return hmac.new(SECRET, head_body.encode(), hashlib.sha256).digest()


def make_token(acc):
    """HS256 JWT with the claims LoginViewModel.saveUserInDB reads."""
    now = int(time.time())
    claims = {"name_user": acc["name_user"], "lastname_user": acc["lastname_user"],
              "name_county": acc["name_county"], "email_user": acc["email"],
              "id_person": acc["id_person"], "id_typeUser": acc["id_typeUser"],
              "authorizations": json.dumps(acc["authorizations"]), "iat": now, "exp": now + TOKEN_TTL}
    head_body = b64({"alg": "HS256", "typ": "JWT"}) + "." + b64(claims)
    return head_body + "." + b64(sign(head_body))


def read_token(header):
    """Claims of a valid, unexpired 'Bearer <jwt>' header, else None."""
    try:
        if not header.startswith("Bearer "):
            return None
        head, body, sig = header[7:].strip().split(".")
        if not hmac.compare_digest(b64(sign(head + "." + body)), sig):
            return None
        claims = json.loads(base64.urlsafe_b64decode(body + "=" * (-len(body) % 4)))
        return claims if float(claims["exp"]) > time.time() else None
    except (AttributeError, ValueError, KeyError, TypeError):
        return None


def find_account(email):
    email = str(email or "").strip().lower()
    return next((a for a in DATA["accounts"] if a["email"].lower() == email), None)


def envelope(data=None, code=0, name="OK", msg="ok", rows=None):
    return {"data": data, "codigoSistema": code, "totalRows": rows, "nombreCodigoSistema": name, "mensaje": msg}


def is_coord(v, limit):
    return isinstance(v, (int, float)) and not isinstance(v, bool) and -limit <= v <= limit


class Api(BaseHTTPRequestHandler):
    def log_message(self, *args):  # no access log; the handlers log what matters
        pass

    def reply(self, status, obj):
        raw = json.dumps(obj).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def fail(self, status, msg):
        self.reply(status, envelope(code=status, name=HTTPStatus(status).phrase, msg=msg))

    def do_GET(self):
        path = urlsplit(self.path).path.rstrip("/")
        if path.startswith("/api/auth/forgot/"):
            return self.forgot(unquote(path[len("/api/auth/forgot/"):]))
        self.fail(404, f"No route GET {path}")

    def do_POST(self):
        path = urlsplit(self.path).path.rstrip("/")
        route = {"/api/auth/login": self.login, "/api/app/getListNotificationsByUser": self.notifications,
                 "/api/Help/GetQuestionsAndAnswersByTypeUser": self.questions,
                 "/api/gpspos": lambda b: self.positions("gpspos", [b]),
                 "/api/gpsposOffline": lambda b: self.positions("gpsposOffline", b.get("data"))}.get(path)
        if route is None:
            return self.fail(404, f"No route POST {path}")
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            body = json.loads(raw) if raw.strip() else {}
        except ValueError:
            body = None
        if not isinstance(body, dict):
            return self.fail(400, "Body must be a JSON object")
        route(body)

    def login(self, body):
        email, acc = body.get("emailUser"), find_account(body.get("emailUser"))
        if acc is None or not hmac.compare_digest(acc["password"].encode(), str(body.get("password") or "").encode()):
            why = "unknown email" if acc is None else "wrong password"
            log(f"login failed email={email} reason={why}")
            # HTTP 200 without a token: the app only reads a body on 2xx and shows its mensaje.
            return self.reply(200, envelope(code=401, name="Unauthorized", msg="The e-mail or password is incorrect."))
        data = {"accessToken": make_token(acc), "victimDefPro": acc.get("victimDefPro", []),
                "officerLoginDto": acc.get("officerLoginDto"),
                "cTopicos": {"lstTopicos": acc.get("topics", []), "codigoRespuesta": 0, "descCodigo": "OK"}}
        log(f"login ok email={acc['email']} id_typeUser={acc['id_typeUser']}")
        self.reply(200, envelope(data, msg="Login successful"))

    def forgot(self, email):
        if find_account(email) is None:
            log(f"forgot unknown email={email}")
            return self.fail(404, "No account exists for this e-mail.")
        log(f"forgot sent email={email}")
        self.reply(200, envelope(True, msg="We have e-mailed your password reset link."))

    def claims(self):
        claims = read_token(self.headers.get("Authorization"))
        if claims is None:
            self.reply(401, EXPIRED)
        return claims

    def notifications(self, body):
        """The caller's notifications, newest first, paged by pageSize/skip."""
        if (claims := self.claims()) is None:
            return
        size, skip = body.get("pageSize", 100), body.get("skip", 0)
        if not (isinstance(size, int) and isinstance(skip, int) and size >= 0 and skip >= 0):
            return self.fail(400, "pageSize and skip must be integers >= 0")
        today, mine = datetime.datetime.now(UTC).date(), []
        for n in DATA["notifications"]:
            if n.get("email", "").lower() == claims["email_user"].lower() or n.get("id_person") == claims["id_person"]:
                day = today - datetime.timedelta(days=n.get("days_ago", 0))
                stamp = f"{day.isoformat()}T{n.get('time', '12:00:00')}"  # UTC, yyyy-MM-dd'T'HH:mm:ss
                item = {k: v for k, v in n.items() if k not in ("email", "id_person", "days_ago", "time")}
                item.setdefault("type", item.get("nameTypeNotification"))
                mine.append(dict(item, idUser=claims["id_person"], createdAtNotification=stamp,
                                 updatedAtNotification=stamp, deletedAtnotification=None, conditionNotification=1))
        mine.sort(key=lambda x: x["createdAtNotification"], reverse=True)
        self.reply(200, envelope(mine[skip:skip + size], rows=len(mine)))

    def questions(self, body):
        if (claims := self.claims()) is None:
            return
        stamp = f"{START:%Y-%m-%dT%H:%M:%S}"
        rows = [dict(q, createdAtHelp=stamp, updatedAtHelp=stamp, deletedAtHelp=None, conditionHelp=1, userLastModify=1)
                for q in DATA["questions"] if q["idTypeUser"] == claims["id_typeUser"]]
        self.reply(200, envelope(rows, rows=len(rows)))

    def positions(self, name, items):
        """Check every LocationModel, then log one line each (token optional)."""
        if not isinstance(items, list) or not all(isinstance(p, dict) and is_coord(p.get("lat"), 90)
                                                  and is_coord(p.get("long"), 180) for p in items):
            log(f"{name} rejected: lat/long must be numbers in range")
            return self.fail(400, "lat and long must be numbers in range")
        for p in items:
            extra = p.get("json_message") if isinstance(p.get("json_message"), dict) else {}
            log(f"{name} imei={p.get('imei')} lat={p['lat']} long={p['long']} ts={p.get('timestamp')} "
                f"battery={extra.get('battery')} speed={extra.get('speed')}")
        self.reply(200, envelope(msg="ok", rows=len(items)))


def coord(text, limit):
    """Value of a 10-char coordinate like 0012.34567 or -077,45632 within +-limit, else None."""
    if len(text) != 10 or not re.fullmatch(r"-?\d+[.,]\d+", text):
        return None
    value = float(text.replace(",", "."))
    return value if -limit <= value <= limit else None


def check_otcp(text):
    """(fields, None) for a well-formed OTCP;01 message, else (None, reason)."""
    f = text.strip().split(";")
    if len(f) < 10:
        return None, f"expected 9 fields, got {len(f) - 1}"
    prefix, version, imei, ts, lat, lng, speed, battery, kind = f[:9]
    la, lo = coord(lat, 90), coord(lng, 180)
    for ok, reason in [(prefix == "OTCP", "prefix is not OTCP"), (version == "01", "version is not 01"),
                       (re.fullmatch(r"\d{15}", imei), "IMEI is not 15 digits"),
                       (re.fullmatch(r"\d+", ts), "timestamp is not digits"),
                       (la is not None, "lat is not a 10-char number in [-90,90]"),
                       (lo is not None, "lng is not a 10-char number in [-180,180]"),
                       (len(speed) >= 5 and re.fullmatch(r"\d+[.,]\d+", speed), "speed is not like 000.0"),
                       (re.fullmatch(r"\d{2}", battery), "battery is not 00-99"),
                       (re.fullmatch(r"\d{2}", kind), "type is not 2 digits")]:
        if not ok:
            return None, reason
    return dict(imei=imei, ts=ts, lat=la, lng=lo, speed=speed.replace(",", "."), battery=battery, type=kind), None


class Otcp(socketserver.BaseRequestHandler):
    """One message per connection; the app keeps its side open, so read up to the 9th ';'."""

    def handle(self):
        sock, buf = self.request, b""
        sock.settimeout(5)
        try:
            while buf.count(b";") < 9 and len(buf) < 1024 and (chunk := sock.recv(1024)):
                buf += chunk
        except OSError:
            pass
        if not buf.strip():
            return
        msg, reason = check_otcp(buf.decode("ascii", "replace"))
        log("otcp " + (" ".join(f"{k}={v}" for k, v in msg.items()) if msg else f"rejected: {reason}"))
        try:
            sock.sendall(b"ACK\n" if msg else f"NAK {reason}\n".encode())
        except OSError:
            pass


class OtcpServer(socketserver.ThreadingTCPServer):
    allow_reuse_address = daemon_threads = True


def main():
    global DATA, LOG_PATH
    ap = argparse.ArgumentParser(description="Stand-in for the app's backend, gateway and OTCP socket.")
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--http-port", type=int, default=8080, help="0 picks a free port")
    ap.add_argument("--otcp-port", type=int, default=11003, help="0 picks a free port")
    ap.add_argument("--log", default="target/stubs.log")
    ap.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "accounts.json"))
    args = ap.parse_args()
    with open(args.data, encoding="utf-8") as f:
        DATA = json.load(f)
    LOG_PATH = args.log
    os.makedirs(os.path.dirname(os.path.abspath(LOG_PATH)), exist_ok=True)
    http = ThreadingHTTPServer((args.host, args.http_port), Api)
    otcp = OtcpServer((args.host, args.otcp_port), Otcp)
    threading.Thread(target=otcp.serve_forever, daemon=True).start()
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    print(f"stubs: http://{args.host}:{http.server_address[1]}/api/ otcp {args.host}:{otcp.server_address[1]}", flush=True)
    try:
        http.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        otcp.shutdown()
        otcp.server_close()
        http.server_close()


if __name__ == "__main__":
    main()
