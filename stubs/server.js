// Stand-in for the club's backend, which is not here: a small working replacement that answers every call
// of api.GbfShopApi from its own data, in memory. Vipps itself is not rebuilt: an order's checkout URL
// points back here, and nothing is ever paid through it.
// Start: node stubs/server.js  (127.0.0.1, port PORT or 8080: the app's default base URL)
const http = require('http');
const port = Number(process.env.PORT || 8080);

const users = [
  { id: 1, email: 'ola@gbf.no', password: 'ola123', displayName: 'Ola Nordmann', role: 'Member' },
  { id: 2, email: 'admin@gbf.no', password: 'admin123', displayName: 'Kari Admin', role: 'Admin' },
];
const members = [
  { id: 1, name: 'Ola Nordmann', phone: '91234567', userId: 1 },
  { id: 2, name: 'Kari Admin', phone: '98765432', userId: 2 },
  { id: 3, name: 'Per Hansen', phone: '47474747' },
];
const products = [
  { id: 1, name: 'Treningsavgift', description: 'Høstsesongen', amount: 600, isActive: true },
  { id: 2, name: 'Klubbgenser', description: 'Str. S-XL', amount: 449, isActive: true },
  { id: 3, name: 'Cupavgift 2025', amount: 150, isActive: false },
];
const payments = [
  { id: 1, chargeId: 10, amount: 600, paidUtc: '2026-09-01T10:00:00Z', userId: 1 },
  { id: 2, chargeId: 11, amount: 449, paidUtc: '2026-10-12T18:30:00Z', userId: 1 },
  { id: 3, chargeId: 12, amount: 150, paidUtc: '2026-05-20T12:00:00Z', userId: 2 },
];
const notifications = [
  { id: 1, userId: 1, message: 'Treningsavgiften er betalt', createdUtc: '2026-09-01T10:00:00Z' },
  { id: 2, userId: 2, message: 'Husk styremøte torsdag', createdUtc: '2026-11-03T08:00:00Z' },
];
const orders = [], claims = [];
const kr = sum => `${sum.toFixed(2)} kr`;

const routes = {
  'POST /api/auth/login': ({ email, password }) => {
    const user = users.find(u => u.email === email?.trim().toLowerCase() && password && u.password === password);
    return user ? [200, { userId: user.id, displayName: user.displayName, email: user.email, role: user.role }]
      : [401, { message: 'Feil e-post eller passord' }];
  },
  'GET /api/products': () => [200, products],
  'GET /api/members': () => [200, members.map(({ id, name, phone }) => ({ id, name, phone }))],
  'GET /api/users/:id/payments': (_, id) => [200, payments.filter(p => p.userId === id)],
  'GET /api/users/:id/notifications': (_, id) => [200, notifications.filter(n => n.userId === id)],
  'POST /api/vipps/orders': ({ memberId, phoneNumber, items = [], description }) => {
    if (!members.some(m => m.id === memberId) && !phoneNumber) return [400, { message: 'Medlem eller telefonnummer mangler' }];
    const lines = items.map(i => ({ product: products.find(p => p.id === i.productId && p.isActive), quantity: i.quantity }));
    if (!lines.length || lines.some(l => !l.product || !(l.quantity > 0))) return [400, { message: 'Ugyldige varer' }];
    const order = { id: orders.length + 1, memberId, phoneNumber, items, description, paid: false,
      total: lines.reduce((sum, l) => sum + l.product.amount * l.quantity, 0) };
    orders.push(order);
    return [200, { success: true, orderId: order.id, checkoutUrl: `http://127.0.0.1:${port}/vipps/checkout/${order.id}`,
      message: `Vipps-ordre ${order.id} opprettet: ${kr(order.total)}` }];
  },
  'GET /vipps/checkout/:id': (_, id) => orders[id - 1] ? [200, orders[id - 1]] : [404, { message: 'Ukjent ordre' }],
  'POST /api/admin/claims': ({ memberId, productId, amount, description }) => {
    const member = members.find(m => m.id === memberId);
    const product = products.find(p => p.id === productId);
    if (!member || (productId != null && !product)) return [400, { message: 'Ukjent medlem eller produkt' }];
    const sum = amount ?? product?.amount;
    if (!(sum > 0)) return [400, { message: 'Beløp mangler' }];
    claims.push({ id: claims.length + 1, memberId, productId, amount: sum, description });
    notifications.push({ id: notifications.length + 1, userId: member.userId, createdUtc: new Date().toISOString(),
      message: `Vipps-krav på ${kr(sum)}: ${description ?? product.name}` });
    return [200, { message: `Vipps-krav ${claims.length} sendt til ${member.name}: ${kr(sum)}` }];
  },
};

http.createServer((req, res) => {
  let body = '';
  req.on('data', chunk => body += chunk);
  req.on('end', () => {
    const path = req.url.split('?')[0];
    const route = routes[`${req.method} ${path.replace(/\/\d+(\/|$)/, '/:id$1')}`];
    let answer = [404, { message: 'Ukjent adresse' }];
    try {
      if (route) answer = route(body ? JSON.parse(body) : {}, Number(path.match(/\/(\d+)/)?.[1]));
    } catch (e) {
      answer = [400, { message: 'Ugyldig forespørsel' }];
    }
    res.writeHead(answer[0], { 'Content-Type': 'application/json; charset=utf-8' });
    res.end(JSON.stringify(answer[1]));
  });
}).listen(port, '127.0.0.1', () => console.log(`Backend stand-in on http://127.0.0.1:${port}/`));
