"""Stand-in for the server of the More games list (MoreGamesDialog.fetchAppList): serves this folder
over HTTP on 127.0.0.1. apps.json goes out with each "icon" made a full address on this server, as the
real list carries full icon addresses; the icons are the PNG files beside it.

    python3 serve.py [port]

With no port, or 0, a free one is taken. The first line printed is the list's address; give it to
GamePreferences.setMoreGamesUrl(..) to point the game at this server.
"""
import json
import os
import sys
from functools import partial
from http.server import SimpleHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urljoin

FOLDER = os.path.dirname(os.path.abspath(__file__))


class Handler(SimpleHTTPRequestHandler):
    def do_GET(self):
        if self.path.split("?")[0] != "/apps.json":
            return super().do_GET()
        with open(os.path.join(FOLDER, "apps.json"), encoding="utf-8") as file:
            listing = json.load(file)
        for app in listing["apps"]:
            app["icon"] = urljoin("http://%s/" % self.headers["Host"], app["icon"])
        body = json.dumps(listing).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0),
                             partial(Handler, directory=FOLDER))
print("http://127.0.0.1:%d/apps.json" % server.server_port, flush=True)
server.serve_forever()
