-- Event 2's programme (event_program): one day, one hall, one session.
CREATE TABLE EventTree (IDNode INTEGER PRIMARY KEY, IDParentNode INTEGER, nodeType INTEGER, ord INTEGER, ss1 TEXT, ss2 TEXT,
  sm1 TEXT, sm2 TEXT, t1 TEXT, n1 INTEGER, SerialID TEXT, sesRelExtraButtons TEXT, mediaFlags TEXT, del INTEGER, IDSessionCategory INTEGER);
INSERT INTO EventTree VALUES (1, 0, 10, 1, '20271020', '', '', '', '', 0, '', '', '', NULL, NULL);
INSERT INTO EventTree VALUES (11, 1, 20, 1, '', '', 'Aula Magna', '', '', 0, '', '', '', NULL, NULL);
INSERT INTO EventTree VALUES (301, 11, 30, 1, '14:00', '15:00', '', '', 'Diabetes', 0, 'S301', '', '', NULL, 1);
INSERT INTO EventTree VALUES (3101, 301, 31, 1, '', '', 'Gallo', 'Sara', '', 0, '', '', '', NULL, NULL);
INSERT INTO EventTree VALUES (3001, 301, 40, 1, '', '', '', '', 'Insulin therapy', 30, 'R3001', '', '', NULL, NULL);
INSERT INTO EventTree VALUES (4001, 3001, 41, 1, '', '', 'Costa', 'Pietro', '', 0, '', '', '', NULL, NULL);

CREATE TABLE SessionCategory (id INTEGER PRIMARY KEY, ord INTEGER, nodeTitle_it TEXT, nodeTitle_en TEXT);
INSERT INTO SessionCategory VALUES (1, 1, 'Plenaria', 'Plenary');
