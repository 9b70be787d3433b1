#!/usr/bin/env python3
"""Stand-in for every server the app talks to, on 127.0.0.1:443 (HTTPS).

It answers all the host names the app uses (the content server, the chat, the ratings server, the
two push-token registrations and the images) and keeps in memory what it is sent: tokens,
chat messages per channel, ratings. It serves a small sample: two events built from the SQL files
in sample/ plus plain placeholder images.

  server.py --prepare DIR   writes DIR/hosts, DIR/server.pem, DIR/truststore.jks (the JVM that
                            runs the app gets -Djdk.net.hosts.file and -Djavax.net.ssl.trustStore)
                            and the sample content in DIR/content
  server.py --serve DIR     serves until stopped

Admin calls on any host: GET /admin/store (what was sent), GET /admin/log (requests),
POST /admin/publish (key=appdb|asset, name=new file name: a new server version of that file),
POST /admin/drop (key=dotted path such as databases.0.assets: the server info loses that entry),
POST /admin/reset (back to the sample as prepared).
"""
import json, os, shutil, sqlite3, ssl, struct, subprocess, sys, threading, time, zipfile, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HOSTS = ["www.content.example", "www.host.example", "node.host.example", "www.eventhub.example",
         "www.ratings.example", "www.event-backend.example"]
HERE = os.path.dirname(os.path.abspath(__file__))
CONTENT_URL = "https://www.content.example/content/"


def png(path, width, height, rgb):
    """A solid placeholder image."""
    row = b"\0" + bytes(rgb) * width
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(row * height, 9)) + chunk(b"IEND", b""))


def database(path, *sql_files):
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    for name in sql_files:
        with open(os.path.join(HERE, "sample", name)) as f:
            db.executescript(f.read())
    db.commit()
    db.close()


def pack(content, name, files):
    with zipfile.ZipFile(os.path.join(content, name), "w") as z:
        for f in files:
            z.write(os.path.join(content, "files", f), f)


def sample_info():
    def event(i, name):
        return {"id": str(i), "name": name, "serial": "EV%d" % i, "image": "ev%d" % i, "image_menu": "ev%d_menu" % i,
                "event_program": "ev%d_program.zip" % i, "event_data": "ev%d_data.zip" % i,
                "assets": {"splashes": "ev%d_splashes.zip" % i, "sponsors": "ev%d_sponsors.zip" % i,
                           "maps": "ev%d_maps.zip" % i}}
    return {"version": 1, "appdb": "app.zip", "url": CONTENT_URL, "asset": "asset.zip", "image": "splash",
            "image_menu": "menu",
            "databases": [event(1, "Congresso Nazionale 2027"), event(2, "Workshop Regionale 2027")],
            "colors": {"bg_color_1": "1565C0", "bg_light_gray": "EEEEEE", "text_menu_1": "FFFFFF", "text_2": "212121",
                       "font_1": "BBDEFB", "font_2": "0D47A1", "topmenu_bg_color_1": "1565C0",
                       "event_date_text": "FFEB3B"},
            "ratings": {"ratingsIsOn": "true", "ratingsColor": "FFC107",
                        "ratingsTitle": {"it": "Valuta la relazione", "en": "Rate this report"},
                        "ratingsMessage": {"it": "Grazie per il voto", "en": "Thank you for rating"}}}


def prepare(out):
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, "hosts"), "w") as f:
        f.write("".join("127.0.0.1 %s\n" % h for h in HOSTS))
    pem, store = os.path.join(out, "server.pem"), os.path.join(out, "truststore.jks")
    if not os.path.exists(store):
        san = ",".join("DNS:" + h for h in HOSTS)
        subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "3650",
                        "-subj", "/CN=www.content.example", "-addext", "subjectAltName=" + san,
                        "-keyout", pem, "-out", os.path.join(out, "cert.pem")], check=True, capture_output=True)
        with open(pem, "a") as f, open(os.path.join(out, "cert.pem")) as c:
            f.write(c.read())
        subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "standin", "-file",
                        os.path.join(out, "cert.pem"), "-keystore", store, "-storepass", "changeit"],
                       check=True, capture_output=True)

    content = os.path.join(out, "content")
    shutil.rmtree(content, ignore_errors=True)
    files = os.path.join(content, "files")
    os.makedirs(files)
    images = {  # name: (width, height, colour)
        "menu_ab6.png": (640, 1136, (21, 101, 192)), "splash_as6.png": (640, 1136, (13, 71, 161)),
        "tm_congress.png": (80, 80, (255, 193, 7)), "tm_events.png": (80, 80, (76, 175, 80)),
        "ev1_icon.png": (96, 96, (244, 67, 54)), "ev2_icon.png": (96, 96, (156, 39, 176)),
        "ev1_as6.png": (640, 560, (0, 150, 136)), "ev2_as6.png": (640, 560, (121, 85, 72)),
        "bt_program.png": (80, 80, (255, 152, 0)), "bt_speakers.png": (80, 80, (0, 188, 212)),
        "bt_travel.png": (80, 80, (139, 195, 74)), "bt_welcome.png": (80, 80, (233, 30, 99)),
        "logo_beta.png": (300, 120, (63, 81, 181)), "icon_beta.png": (80, 80, (63, 81, 181)),
        "logo_alfa.png": (300, 120, (205, 220, 57)), "icon_alfa.png": (80, 80, (205, 220, 57)),
        "expo_map.png": (640, 640, (224, 224, 224)),
    }
    for name, (w, h, rgb) in images.items():
        png(os.path.join(files, name), w, h, rgb)
    database(os.path.join(files, "app.db"), "app.sql")
    for i in (1, 2):
        database(os.path.join(files, "ev%d_program.db" % i), "ev%d_program.sql" % i)
        database(os.path.join(files, "ev%d_data.db" % i), "data_schema.sql", "ev%d_data.sql" % i)
    pack(content, "app.zip", ["app.db"])
    pack(content, "asset.zip", ["menu_ab6.png", "splash_as6.png", "tm_congress.png", "tm_events.png",
                                "ev1_icon.png", "ev2_icon.png"])
    for i in (1, 2):
        pack(content, "ev%d_program.zip" % i, ["ev%d_program.db" % i])
        pack(content, "ev%d_data.zip" % i, ["ev%d_data.db" % i])
    pack(content, "ev1_splashes.zip", ["ev1_as6.png", "bt_program.png", "bt_speakers.png", "bt_travel.png", "bt_welcome.png"])
    pack(content, "ev1_sponsors.zip", ["logo_beta.png", "icon_beta.png", "logo_alfa.png", "icon_alfa.png"])
    pack(content, "ev1_maps.zip", ["expo_map.png"])
    pack(content, "ev2_splashes.zip", ["ev2_as6.png"])
    pack(content, "ev2_sponsors.zip", ["icon_alfa.png"])
    pack(content, "ev2_maps.zip", ["expo_map.png"])
    png(os.path.join(content, "bianchi.png"), 96, 96, (255, 87, 34))
    with open(os.path.join(content, "info.json"), "w") as f:
        json.dump(sample_info(), f, indent=1)


class State:
    def __init__(self, content):
        self.content = content
        self.lock = threading.Lock()
        self.reset()

    def reset(self):
        with open(os.path.join(self.content, "info.json")) as f:
            self.info = json.load(f)
        self.published = {}  # file name served -> sample file it copies
        self.log = []
        self.store = {"registrations": [], "backend_tokens": [], "chat_registrations": [], "ratings": []}
        self.channels = {}  # "appcode/activity_id" -> [{"text", "time"}]


def diff(since):
    minutes = int((time.time() - since) // 60)
    return "%d min" % minutes if minutes < 60 else "%d h" % (minutes // 60)


class Handler(BaseHTTPRequestHandler):
    state = None

    def log_message(self, fmt, *args):
        pass

    def reply(self, code, body, kind="application/json"):
        data = body if isinstance(body, bytes) else json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def form(self):
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length).decode() if length else ""
        return {k: v[0] for k, v in parse_qs(raw, keep_blank_values=True).items()}

    def do_GET(self):
        self.handle_request("GET", {})

    def do_POST(self):
        self.handle_request("POST", self.form())

    def handle_request(self, method, form):
        s = self.state
        host = (self.headers.get("Host") or "").split(":")[0]
        path = urlparse(self.path).path
        with s.lock:
            if not path.startswith("/admin/"):
                s.log.append("%s %s%s" % (method, host, path))
            if path == "/admin/store":
                return self.reply(200, s.store)
            if path == "/admin/log":
                return self.reply(200, s.log)
            if path == "/admin/reset":
                s.reset()
                return self.reply(200, {"status": "ok"})
            if path == "/admin/publish":
                s.published[form["name"]] = s.published.get(s.info[form["key"]], s.info[form["key"]])
                s.info[form["key"]] = form["name"]
                s.info["version"] += 1
                return self.reply(200, s.info)
            if path == "/admin/drop":
                *parents, last = form["key"].split(".")
                node = s.info
                for part in parents:
                    node = node[int(part)] if isinstance(node, list) else node[part]
                node.pop(int(last) if isinstance(node, list) else last)
                s.info["version"] += 1
                return self.reply(200, s.info)
            if host == "www.content.example":
                return self.content(path)
            if path == "/push/public/register-android":
                s.store["registrations"].append(form)
                return self.reply(200, {"status": "ok"})
            if path == "/backend/public/register-android":
                s.store["backend_tokens"].append(form)
                return self.reply(200, {"status": "ok"})
            if path == "/messages/register":
                s.store["chat_registrations"].append(form)
                return self.reply(200, {"status": "ok"})
            if path == "/sved/appActivities/getMessages.php":
                channel = s.channels.get("%s/%s" % (form.get("appcode"), form.get("activity_id")), [])
                return self.reply(200, {"messages": [{"text": m["text"], "diff": diff(m["time"])}
                                                     for m in reversed(channel)]})
            if path == "/sved/appActivities/getUpstream.php":
                message = {"text": form.get("message", ""), "time": time.time()}
                s.channels.setdefault("%s/%s" % (form.get("appcode"), form.get("activity_id")), []).append(message)
                return self.reply(200, {"data": {"activity_id": form.get("activity_id"), "message": message["text"],
                                                 "diff": diff(message["time"])}})
            if path == "/appRatings/save.php":
                s.store["ratings"].append(form)
                return self.reply(200, {"status": "ok", "ratings": len(s.store["ratings"])})
        self.reply(404, {"error": "unknown " + path})

    def content(self, path):
        s = self.state
        if path == "/app/info.json":
            return self.reply(200, s.info)
        name = os.path.basename(path)
        if path.startswith("/content/") and name.endswith(".zip"):
            served = path[len("/content/"):]  # a published name may hold a folder
            source = os.path.join(s.content, s.published.get(served, served))
            if os.path.exists(source):
                sample = s.published.get(served)
                if sample:  # a published file X.zip holds X.db, or the same files as its sample
                    return self.reply(200, self.renamed(source, sample, name), "application/zip")
                with open(source, "rb") as f:
                    return self.reply(200, f.read(), "application/zip")
        if path.startswith("/images/") and os.path.exists(os.path.join(s.content, name)):
            with open(os.path.join(s.content, name), "rb") as f:
                return self.reply(200, f.read(), "image/png")
        if path.startswith("/pages/"):
            return self.reply(200, ("<html><body><h1>%s</h1></body></html>" % name).encode(), "text/html")
        self.reply(404, {"error": "unknown " + path})

    @staticmethod
    def renamed(source, sample, name):
        import io
        out = io.BytesIO()
        old_db, new_db = sample.replace(".zip", ".db"), name.replace(".zip", ".db")
        with zipfile.ZipFile(source) as src, zipfile.ZipFile(out, "w") as dst:
            for item in src.namelist():
                dst.writestr(new_db if item == old_db else item, src.read(item))
        return out.getvalue()


def serve(out):
    Handler.state = State(os.path.join(out, "content"))
    server = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(out, "server.pem"))
    server.socket = context.wrap_socket(server.socket, server_side=True)
    print("stand-in server ready", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    if len(sys.argv) != 3 or sys.argv[1] not in ("--prepare", "--serve"):
        sys.exit(__doc__)
    (prepare if sys.argv[1] == "--prepare" else serve)(sys.argv[2])
