#!/usr/bin/env python3
"""Stand-in for the vendor's servers (update archives, review and block reports, licence check).

Listens on 127.0.0.1, port from argv[1], else env VENDOR_PORT, else 61980. The app reaches it when
the JVM system property vendor.server is set, e.g. -Dvendor.server=http://127.0.0.1:61980.

  GET  /iidata6.zip, /dddata.zip  zip of data/iidata6/ or data/dddata/, built at request time
                                  (the data comes from make_data.py; its docstring lists the numbers)
  POST /review, /block            the form body is logged as one line; 200 "ok"
  POST /verify                    licence verification: always refused, 403 "refused"
  GET  /health                    200 "ok"

Each request is logged as one line on stdout and, when env VENDOR_LOG names a file, appended there.
Python 3 standard library only.
"""
import io
import os
import sys
import time
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from threading import Lock
from urllib.parse import unquote_plus

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
ARCHIVES = {"/iidata6.zip": "iidata6", "/dddata.zip": "dddata"}
LOG_LOCK = Lock()


def log(line):
    line = time.strftime("%Y-%m-%dT%H:%M:%S ") + line
    with LOG_LOCK:
        print(line, flush=True)
        path = os.environ.get("VENDOR_LOG")
        if path:
            with open(path, "a", encoding="utf-8") as f:
                f.write(line + "\n")


def build_zip(folder):
    """The folder's files, at the archive's root."""
    buffer = io.BytesIO()
    with zipfile.ZipFile(buffer, "w", zipfile.ZIP_DEFLATED) as archive:
        for name in sorted(os.listdir(folder)):
            path = os.path.join(folder, name)
            if os.path.isfile(path):
                archive.write(path, name)
    return buffer.getvalue()


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, body, content_type="text/plain; charset=utf-8"):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def do_GET(self):
        path = self.path.split("?", 1)[0]
        if path == "/health":
            self.answer(200, b"ok")
        elif path in ARCHIVES:
            log("GET %s user-agent=%s" % (path, self.headers.get("User-Agent", "")))
            self.answer(200, build_zip(os.path.join(DATA, ARCHIVES[path])), "application/zip")
        else:
            self.answer(404, b"not found")

    def do_POST(self):
        path = self.path.split("?", 1)[0]
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("utf-8", "replace") if length > 0 else ""
        if path not in ("/review", "/block", "/verify"):
            self.answer(404, b"not found")
            return
        log("POST %s %s" % (path, unquote_plus(body).replace("\r", " ").replace("\n", " ")))
        if path == "/verify":
            self.answer(403, b"refused")
        else:
            self.answer(200, b"ok")

    def log_message(self, format, *args):
        pass


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else int(os.environ.get("VENDOR_PORT", "61980"))
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    log("vendor server listening on http://127.0.0.1:%d" % port)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
