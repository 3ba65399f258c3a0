#!/usr/bin/env python3
"""Stand-in for the more-apps server, which can't be had here.

Answers ApiInterface's request, GET /more_apps?app_key=KEY, with a MoreAppBeen in JSON: status "1"
and the apps that the data file lists under KEY, or status "0" and a message for a key that the
file lacks. It serves the apps' images from stubs/images too, and gives each app its image_url
on the address that the request came to.

    python3 stubs/more_apps_server.py [PORT [DATA_FILE]]    (8321 and stubs/more_apps.json)
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8321
with open(sys.argv[2] if len(sys.argv) > 2 else os.path.join(HERE, "more_apps.json")) as data_file:
    APPS = json.load(data_file)


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path == "/more_apps":
            key = parse_qs(url.query).get("app_key", [""])[0]
            images = "http://%s/images/" % self.headers["Host"]
            if key in APPS:
                answer = {"status": "1", "message": "Success", "data": [
                    {"app_name": app["app_name"], "image_url": images + app["image"],
                     "redirect_url": app["redirect_url"]} for app in APPS[key]]}
            else:
                answer = {"status": "0", "message": "No apps for " + key, "data": []}
            self.send(200, "application/json", json.dumps(answer).encode())
        elif url.path.startswith("/images/"):
            path = os.path.join(HERE, "images", os.path.basename(url.path))
            if os.path.isfile(path):
                with open(path, "rb") as image:
                    self.send(200, "image/png", image.read())
            else:
                self.send(404, "text/plain", b"not found")
        else:
            self.send(404, "text/plain", b"not found")

    def send(self, code, content_type, body):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
print("more-apps stand-in on http://127.0.0.1:%d/" % PORT, flush=True)
server.serve_forever()
